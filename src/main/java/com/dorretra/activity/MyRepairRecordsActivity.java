/*
 * Lists the signed-in user's repair requests with pull-to-refresh, and opens a request's detail
 * screen when its row is tapped. onCreate reads the stored user id, registers this activity as
 * both header and footer listener of the pull view, and calls getrepair, which sends a GET with
 * that userId. On a "success" reply the static listrepair is rebuilt from the data array, the
 * empty-state image and text are shown only when the array is empty, and a new
 * MyRepairRecordsAdapter is bound. Whatever the outcome, onFinish ends both refresh animations.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.example.dorretra.R;
import com.dorretra.adapter.MyRepairRecordsAdapter;
import com.dorretra.entity.Repair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRepairRecordsActivity extends Activity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Static and shared across instances; the item click handler indexes into it by row position,
	 * which matches the rows because the adapter is built from this same list.
	 */
	public static List<Repair> listrepair = new ArrayList<Repair>();
	private AbHttpUtil mAbHttpUtil = null;
	ListView nodeal;
	TextView title, delete, textnodata;
	ImageView imgnodata;
	String repairId, userId;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private MyRepairRecordsAdapter repairrecordsrdapter = null;
	String repairurl = "http://app-server.example/app/my/repair/list/page";
	private AbPullToRefreshView mAbPullToRefreshView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_repair_records_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("报修记录");
		textnodata = (TextView) findViewById(R.id.textnodata);
		imgnodata = (ImageView) findViewById(R.id.imgnodata);
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		nodeal = (ListView) findViewById(R.id.nodeal);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Any exception while reading preferences is swallowed, which leaves userId null, and that
		// null is then sent as the request's userId.
		try {
			mySharedPreferences = getSharedPreferences("dorretra",
					Activity.MODE_PRIVATE);
			editor = mySharedPreferences.edit();
			userId = mySharedPreferences.getString("userid", "");

		} catch (Exception e) {
		}
		getrepair(repairurl);
		nodeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes listrepair directly. Both ids are passed as the
				// "repairId" and "userId" extras that MyRepairDetailsActivity reads in its
				// onCreate.
				repairId = listrepair.get(position).getRepairId();
				Intent intent = new Intent();
				intent.setClass(MyRepairRecordsActivity.this,
						MyRepairDetailsActivity.class);
				intent.putExtra("repairId", repairId);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
	}

	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		}
	}

	public void getrepair(final String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		// Writes the user id to standard output before every request.
		System.out.println("userId" + userId);
		mAbHttpUtil.get(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, final String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						listrepair.clear();
						JSONArray jsonArray = responseJson.getJSONArray("data");
						// The empty-state views are set before the loop: they are shown only when
						// data has zero entries and hidden otherwise.
						if (jsonArray.length() > 0) {
							imgnodata.setVisibility(View.GONE);
							textnodata.setVisibility(View.GONE);
						} else {
							imgnodata.setVisibility(View.VISIBLE);
							textnodata.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject Json = new JSONObject(
									jsonArray.getString(i));
							String commitTime = Json.getString("commitTime");
							String description = Json.getString("description");
							String communityName = Json
									.getString("communityName");
							String status = Json.getString("status");
							String userName = Json.getString("userName");
							// repairId is the activity field, so after parsing it holds the last
							// row's id until a row tap overwrites it.
							repairId = Json.getString("repairId");
							Repair repair = new Repair();
							repair.setCommitTime(commitTime);
							repair.setCommunityName(communityName);
							repair.setUserName(userName);
							repair.setRepairId(repairId);
							repair.setDescription(description);
							repair.setStatus(status);
							listrepair.add(repair);
						}
						repairrecordsrdapter = new MyRepairRecordsAdapter(
								MyRepairRecordsActivity.this, listrepair);
						// A new adapter is bound on every successful load, so the rows always
						// reflect the freshly cleared and refilled list.
						nodeal.setAdapter(repairrecordsrdapter);

					} else {
						Toast toast = Toast.makeText(
								MyRepairRecordsActivity.this, msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Both the header and the footer animation are ended, because either gesture may
				// have started this request and the listener does not track which one.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MyRepairRecordsActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * A pull-down sends the same request again; on success the list is cleared and rebuilt.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getrepair(repairurl);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getrepair(repairurl);
	}
}

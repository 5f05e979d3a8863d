/*
 * Shows one repair request: who submitted it, when, the community, the description, a three-step
 * progress indicator and the list of responses. onCreate binds the views, takes repairId and
 * userId from the launching intent (MyRepairRecordsActivity puts both in), and calls getdata,
 * which posts them to the server. On a "success" reply getdata fills the header fields, marks the
 * progress steps according to status, and binds the responses to a new MyRepairDetailsAdapter.
 * Other replies show msg as a toast, and a network failure shows a load-failure toast.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MyRepairDetailsAdapter;
import com.dorretra.entity.Repair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public class MyRepairDetailsActivity extends Activity{
	/**
	 * Static list shared across instances; it is cleared at the start of each successful parse and
	 * refilled with one Repair per response entry.
	 */
	public static List<Repair> listrepair = new ArrayList<Repair>();
	private AbHttpUtil mAbHttpUtil = null;
	ListView listview;
	TextView title, delete;
	ImageView circle1, circle2, circle3;
	View view1, view2, view3, view4;
	TextView enddeal, indeal, nodeal, textname, textcommunity, textstate,
			repairtext, textcontent, texttime;
	private MyRepairDetailsAdapter repairdetailsadapter = null;
	String response, responseTime, repairId, userId;
	String commitTime, description, communityName, status, userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_repair_details_layout);
		circle1 = (ImageView) findViewById(R.id.circle1);
		circle2 = (ImageView) findViewById(R.id.circle2);
		circle3 = (ImageView) findViewById(R.id.circle3);
		// All three steps start unselected and the first connector is colored before any data
		// arrives; the status branch in getdata later selects steps.
		circle1.setSelected(false);
		circle2.setSelected(false);
		circle3.setSelected(false);
		view1 = (View) findViewById(R.id.view1);
		view2 = (View) findViewById(R.id.view2);
		view3 = (View) findViewById(R.id.view3);
		view4 = (View) findViewById(R.id.view4);
		view1.setBackgroundResource(R.color.red);
		enddeal = (TextView) findViewById(R.id.enddeal);
		indeal = (TextView) findViewById(R.id.indeal);
		nodeal = (TextView) findViewById(R.id.nodeal);
		textname = (TextView) findViewById(R.id.textname);
		textcommunity = (TextView) findViewById(R.id.textcommunity);
		textstate = (TextView) findViewById(R.id.textstate);
		repairtext = (TextView) findViewById(R.id.repairtext);
		textcontent = (TextView) findViewById(R.id.textcontent);
		texttime = (TextView) findViewById(R.id.texttime);
		title = (TextView) findViewById(R.id.title);
		title.setText("报修详情");
		listview = (ListView) findViewById(R.id.listview);
		delete=(TextView)findViewById(R.id.delete);
		// The header's right-hand action is hidden here but keeps its layout space, because
		// INVISIBLE is used rather than GONE.
		delete.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		// Either extra is null if the intent lacks it; both values are put into the request
		// parameters as they are.
		repairId = intent.getStringExtra("repairId");
		userId = intent.getStringExtra("userId");
		String repairurl = "http://app-server.example/app/my/repair/detail/page";

		getdata(repairurl);
	}

	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		}
	}

	/**
	 * Expected response shape: a data object holding a model object with the request fields, plus
	 * a repairResponseList array whose entries each carry response and responseTime.
	 */
	public void getdata(final String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("repairId", repairId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, final String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						listrepair.clear();
						String data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);	  
					    String model = datajson.getString("model");
					    JSONObject modeljson = new JSONObject(model); 
					 
					    // getString throws if any of these keys is missing, which skips everything
					    // below to the catch, so no view is updated and the list stays empty.
					    commitTime=modeljson.getString("commitTime");
					    description=modeljson.getString("description");
					    communityName=modeljson.getString("communityName");
					    status=modeljson.getString("status");
					    userName=modeljson.getString("userName");
					    JSONArray jsonArray = datajson.getJSONArray("repairResponseList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject Json = new JSONObject(
									jsonArray.getString(i));
							// response and responseTime are fields, so after the loop they hold
							// the last entry's values.
							response=Json.getString("response");
							responseTime=Json.getString("responseTime");
							Repair repair = new Repair();
							repair.setResponse(response);
							repair.setResponseTime(responseTime);
							listrepair.add(repair);
						}
						textname.setText(userName);
						texttime.setText(commitTime);
						textcontent.setText(description);
						textcommunity.setText(communityName);
						// Status picks how many of the three steps are marked: "0" marks the
						// first, "1" the first two and "2" all three, each also coloring its label
						// and connector. Example: "1" colors view1 and view2, selects circle1 and
						// circle2, and colors the nodeal and indeal text. Any other value leaves
						// the initial state, with only view1 colored and no step selected.
						if (status.equals("0")) {// 待处理情形
							view1.setBackgroundResource(R.color.red);
							repairtext.setText("报修未完成");
							nodeal.setTextColor(0XFFFF5A60);
							circle1.setSelected(true);
							circle2.setSelected(false);
							circle3.setSelected(false);
						} else if (status.equals("1")) {// 处理中
							view2.setBackgroundResource(R.color.red);
							view1.setBackgroundResource(R.color.red);
							repairtext.setText("报修处理中");
							nodeal.setTextColor(0XFFFF5A60);
							indeal.setTextColor(0XFFFF5A60);
							circle1.setSelected(true);
							circle2.setSelected(true);
							circle3.setSelected(false);
						} else if (status.equals("2")) {
							view2.setBackgroundResource(R.color.red);
							view1.setBackgroundResource(R.color.red);
							view3.setBackgroundResource(R.color.red);
							repairtext.setText("报修已完成");
							nodeal.setTextColor(0XFFFF5A60);
							indeal.setTextColor(0XFFFF5A60);
							enddeal.setTextColor(0XFFFF5A60);
							circle1.setSelected(true);
							circle2.setSelected(true);
							circle3.setSelected(true);
						}

						// Built after the loop, so the adapter receives the full response list.
						repairdetailsadapter = new MyRepairDetailsAdapter(
								MyRepairDetailsActivity.this, listrepair);
						listview.setAdapter(repairdetailsadapter);

					} else {
						Toast toast = Toast.makeText(
								MyRepairDetailsActivity.this, msg,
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
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MyRepairDetailsActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

}

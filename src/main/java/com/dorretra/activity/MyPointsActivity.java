/*
 * Shows the signed-in user's points total and a list of point history entries fetched from the
 * server, plus a header action that opens the points-rules screen. onCreate reads the stored user
 * id from the "dorretra" preferences, then calls getpoints, which posts userId and a page number.
 * When the reply's msg is "success", getpoints refills the static list with Points objects and
 * binds a new MyPointsAdapter to it. Any other msg is shown as a toast, a network failure shows a
 * load-failure toast, and JSON parse errors are only logged.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MyPointsAdapter;
import com.dorretra.entity.Points;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointsActivity extends Activity {
	/**
	 * Static, so the list is shared by every instance of this activity and outlives it; each
	 * successful response clears it before refilling.
	 */
	public static List<Points> list = new ArrayList<Points>();
	TextView poins,title,delete;
	ListView listpost;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private AbHttpUtil mAbHttpUtil = null;
	String pointsUrl="http://app-server.example/app/points/detailList";
	/**
	 * Nothing here changes this value, so each request asks for page "1".
	 */
	String currentPage="1";
	String userId,totalPoint;
	private MyPointsAdapter mypointsadapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points_layout);
		poins=(TextView)findViewById(R.id.poins);
		title=(TextView)findViewById(R.id.title);
		title.setText("我的积分");
		listpost=(ListView)findViewById(R.id.listpost);
		delete=(TextView)findViewById(R.id.delete);
		// The header's delete view is reused as the link to the rules screen.
		delete.setText("积分规则");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyPointsActivity.this, MyIntegralRulesActivity.class);
				startActivity(intent);
				
			}
		});
		mySharedPreferences = getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// Defaults to an empty string when no "userid" was stored, and that empty value is then
		// sent as the request's userId.
		userId=mySharedPreferences.getString("userid", "");
		// Runs after userId is read, since getpoints puts userId into the request parameters.
		getpoints(pointsUrl);
	}
	/**
	 * Click handler named in the layout; only the view with id imageback closes the screen, and
	 * any other id is ignored.
	 */
	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		}
	}
	/**
	 * The listener callbacks run later, when the response arrives, so they rely on the views
	 * already bound in onCreate.
	 */
	public void getpoints(final String url){
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId); 
		params.put("currentPage",currentPage); 
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {          
			@Override
			public void onSuccess(int statusCode, final String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg=responseJson.getString("msg");
					if(msg.equals("success")){
						// The list is cleared before the data is parsed, so a JSONException later
						// in this block leaves it empty or partly filled.
						list.clear();
						String data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						// Expected shape: data is an object whose totalPoint is shown as text and
						// whose pointDetailList object holds the entries in an elements array.
						totalPoint=datajson.getString("totalPoint");
						poins.setText(totalPoint);
						String pointDetailList = datajson.getString("pointDetailList");
						JSONObject pointjson = new JSONObject(pointDetailList);
				        JSONArray jsonArray = pointjson.getJSONArray("elements");
				        for(int i=0;i<jsonArray.length();i++) {
				            // Every key read below must be present; getString throws on a missing
				            // one, which jumps out of the loop into the catch.
				            JSONObject Json = new JSONObject(jsonArray.getString(i));
							Points points=new Points();
			                points.setId(Json.getString("id"));
			                points.setChangePoints(Json.getString("changePoints"));
			                points.setEvent(Json.getString("event"));
			                points.setPoints(Json.getString("points"));
			                points.setOperate(Json.getString("operate"));
			                points.setEventTime(Json.getString("eventTime"));
			                points.setRemark(Json.getString("remark"));
			                list.add(points);
				            }		
						// A fresh adapter is created on every successful load.
						mypointsadapter = new MyPointsAdapter(MyPointsActivity.this,list);
						listpost.setAdapter(mypointsadapter);
					}else{
						Toast toast = Toast.makeText(MyPointsActivity.this, msg, Toast.LENGTH_SHORT);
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
				Toast toast = Toast.makeText(MyPointsActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}        
		});
	}
}

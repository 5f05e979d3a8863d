/*
 * Shows one complaint's details and its reply history. onCreate reads the logged-in user id from
 * the "dorretra" preferences and the complaint id and deal status from the launching Intent, sets
 * the status label, then calls suggestiondetail, which posts both ids to the detail endpoint. On a
 * "success" reply the callback fills the content and time views and rebuilds the reply ListView
 * from the static list. Any other msg is shown as a toast, and a transport failure shows a
 * network-error toast.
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
import com.dorretra.adapter.MySuggestedDetailgridviewAdapter;
import com.dorretra.adapter.MySuggestedRecordDetailAdapter;
import com.dorretra.entity.Repair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySuggestionsDetailsActivity extends Activity {
	TextView title,textcontent,time,delete,texttime,textdetail;
	TextView reply;
	ListView listview;
	/**
	 * Static, so it outlives this activity and is reachable from other classes; the success
	 * callback clears it before refilling, so each load replaces the rows rather than appending to
	 * them.
	 */
	public static List<Repair> list = new ArrayList<Repair>(); 
	MySuggestedRecordDetailAdapter listadapter;
	MySuggestedDetailgridviewAdapter gridadapter;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String userId,complaintId,content,responseContent,createTime,responseTime,dealStatus,modelcontent;
	private  AbHttpUtil mAbHttpUtil = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_suggestions_details_layout);
		title=(TextView)findViewById(R.id.title);
		delete=(TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		title.setText("投诉详情");
		texttime=(TextView)findViewById(R.id.texttime);
		textcontent=(TextView)findViewById(R.id.textcontent);
		time=(TextView)findViewById(R.id.time);
		reply=(TextView)findViewById(R.id.reply);
		textdetail=(TextView)findViewById(R.id.textdetail);
		listview=(ListView)findViewById(R.id.listview);
		mySharedPreferences = getSharedPreferences("dorretra",Activity.MODE_PRIVATE);
		editor= mySharedPreferences.edit();
		// Falls back to an empty string when no user id has been stored, and that empty value is
		// still sent as the userId parameter.
		userId = mySharedPreferences.getString("userid", "");
		Intent intent = getIntent();  
		complaintId = intent.getStringExtra("complaintId"); 
		dealStatus = intent.getStringExtra("dealStatus"); 
		// Maps status codes "0", "1" and "2" to their labels, and any other code leaves the
		// layout's text. If the extra is missing, dealStatus is null, equals throws, and the catch
		// leaves the label unchanged.
		try {
			if(dealStatus.equals("0")){
			textdetail.setText("未处理");	
			}else if(dealStatus.equals("1")){
				textdetail.setText("处理中");	
			}else if(dealStatus.equals("2")){
				textdetail.setText("已处理");	
			}
		} catch (Exception e) {
		}
		
		
		String sdurl="http://app-server.example/app/my/complaint/detail/page";
		suggestiondetail(sdurl);
		
	}
	
	/**
	 * Click handler for views wired to it in the layout; only the back image closes the screen,
	 * and every other id is ignored.
	 */
	public void back(View v) {
		switch (v.getId()) {
		case R.id.imageback:

			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Posts userId and complaintId with a 10-second timeout. Results arrive later in the listener
	 * callbacks, which write to the views, so the views must already be looked up, as onCreate
	 * does before calling this.
	 */
	public void suggestiondetail(String url_link){
			mAbHttpUtil=AbHttpUtil.getInstance(MySuggestionsDetailsActivity.this);
			mAbHttpUtil.setTimeout(10000);
			AbRequestParams params = new AbRequestParams();
			params.put("userId",userId);
			params.put("complaintId", complaintId);
			
			mAbHttpUtil.post(url_link, params,new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(int statusCode, String content) {	
					
					// A reply missing msg, data, model, content, createTime or
					// complaintResponseList throws JSONException, which is only printed; views set
					// earlier in this block keep their new values.
					try {
						JSONObject responseJson = new JSONObject(content);
						String msg=responseJson.getString("msg");
						
						if(msg.equals("success")){ 
							list.clear();
						String data=responseJson.getString("data");
							
						JSONObject datajson=new JSONObject(data);
							String model = datajson.getString("model");
							JSONObject modeljson=new JSONObject(model);
							 modelcontent = modeljson.getString("content");
							createTime = modeljson.getString("createTime");
							
							// The four leading spaces indent the complaint text.
							textcontent.setText("    "+modelcontent);
							texttime.setText(createTime);
							JSONArray jsonArray=datajson.getJSONArray("complaintResponseList");
							
							// Each array element becomes a Repair holding only the response time
							// and content, kept in server order.
							for(int i=0;i<jsonArray.length();i++){
								JSONObject Json=new JSONObject(jsonArray.getString(i));
								Repair repair=new Repair();
								repair.setResponseTime(Json.getString("responseTime"));
								repair.setResponseContent(Json.getString("responseContent"));
								list.add(repair);
								
							}
							
							// A new adapter is built on every successful load instead of notifying
							// the old one.
							listadapter = new MySuggestedRecordDetailAdapter(MySuggestionsDetailsActivity.this, list);
							listview.setAdapter(listadapter);
							
						}else{
						Toast toast = Toast.makeText(MySuggestionsDetailsActivity.this, msg, Toast.LENGTH_SHORT);  
					toast.show();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}						
				}
				
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {	
					Toast toast = Toast.makeText(MySuggestionsDetailsActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);  
					toast.show(); 
				}			
			}); 
		}
	
}

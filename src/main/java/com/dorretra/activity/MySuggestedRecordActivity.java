/*
 * Shows the signed-in user's complaint records. On creation it posts the stored user id to the
 * complaint list endpoint, and on a "success" reply it rebuilds two static lists of Repair
 * objects. list keeps every record in server order, while list1 regroups the same records with
 * status "0" first, then "1", then "2", and is the list the adapter displays. Tapping a row reads
 * list1 at that position and opens the details screen with that complaint id and status. Both
 * lists are static, so they are shared across instances and outlive this activity.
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
import com.example.dorretra.R;
import com.dorretra.adapter.MySuggestedRecordAdapter;
import com.dorretra.entity.Repair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySuggestedRecordActivity extends Activity {
	/**
	 * Every record parsed from the last successful reply, in the order the server sent them;
	 * cleared and refilled on each success.
	 */
	public static List<Repair> list = new ArrayList<Repair>();
	/**
	 * Display order backing the adapter; a record whose status is not "0", "1" or "2" is left out,
	 * so this list can be shorter than list.
	 */
	public static List<Repair> list1 = new ArrayList<Repair>();
	ImageView  imgnodata;
	TextView title,textnodata,delete;
	ListView nodeal;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String userId;
	  private AbHttpUtil mAbHttpUtil = null;
	private MySuggestedRecordAdapter nodealadapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_suggestions_record_layout);
		title=(TextView)findViewById(R.id.title);
		title.setText("投诉记录");
		textnodata=(TextView)findViewById(R.id.textnodata);
		imgnodata=(ImageView)findViewById(R.id.imgnodata);
		delete=(TextView)findViewById(R.id.delete);
		// The shared title bar's delete control has no use here; INVISIBLE hides it but keeps its
		// layout space.
		delete.setVisibility(View.INVISIBLE);
		nodeal=(ListView)findViewById(R.id.nodeal);
		mySharedPreferences=getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
	
		// Falls back to an empty string when no id was stored, and the request is still sent with
		// it.
		userId=mySharedPreferences.getString("userid", "");
		String suggestionurl="http://api.example/app/my/complaint/list/page";
		// The request is asynchronous, so the ListView stays empty until onSuccess builds the
		// lists and sets the adapter.
		getsuggestiondata(suggestionurl);
		nodeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			    Intent intent = new Intent(MySuggestedRecordActivity.this, MySuggestionsDetailsActivity.class);
			    // the adapter shows list1, so positions refer to list1
			    intent.putExtra("complaintId", list1.get(arg2).getComplaintId());
			    intent.putExtra("dealStatus", list1.get(arg2).getStatus());
			    String complaintId=list1.get(arg2).getComplaintId();
			    String dealStatus=list1.get(arg2).getStatus();
			    
			    startActivity(intent);
				
			}
		});
	}
		
	/**
	 * Click handler for the title bar; only the back image finishes the activity, and any other
	 * view id is ignored.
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
	 * 获取投诉建议列表
	 */
	
	public void getsuggestiondata(String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		// Posts only userId, with the 10000 timeout set above; the listener below runs when the
		// reply arrives.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String strResult) {
				try {
					JSONObject responseJson = new JSONObject(strResult);
					String msg = responseJson.getString("msg");
					// Any msg other than "success" is shown as a toast and leaves the lists and
					// the adapter as they were.
					if(msg.equals("success")){
						list.clear(); 
						list1.clear(); 
						JSONArray jsonArray = responseJson.getJSONArray("data");
						// An empty data array shows the no-data image and text, and a non-empty
						// one hides them.
						if (jsonArray.length() <= 0) {
							imgnodata.setVisibility(View.VISIBLE);
							textnodata.setVisibility(View.VISIBLE);
						} else {
							imgnodata.setVisibility(View.GONE);
							textnodata.setVisibility(View.GONE);
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element is re-parsed from its string form; a missing key makes
							// getString throw JSONException, which ends the parse after both lists
							// were already cleared.
							JSONObject Json = new JSONObject(jsonArray.getString(i));
							Repair repair=new Repair();
							repair.setComplaintId(Json.getString("complaintId"));
							repair.setContent(Json.getString("content"));
							repair.setCommunityId(Json.getString("communityId"));
							repair.setCreateTime(Json.getString("createTime"));
							// The reply's dealStatus becomes the record's status, which drives the
							// grouping below.
							repair.setStatus(Json.getString("dealStatus"));
						    list.add(repair);
						}

						// Three passes keep server order inside each status group; e.g. records
						// A(2), B(0), C(1), D(0) end up in list1 as B, D, C, A.
						for (int i = 0;i< list.size();i++) {
							if (list.get(i).getStatus().equals("0")) {
								list1.add(list.get(i));
							}
						}
						
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("1")) {
								list1.add(list.get(i));
							}
						}

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("2")) {
								list1.add(list.get(i));
							}
						}
					
						
						
						// A new adapter over list1 is created and set on every successful load.
						nodealadapter = new MySuggestedRecordAdapter(MySuggestedRecordActivity.this, list1);
						nodeal.setAdapter(nodealadapter);
					}
					else{
						Toast toast =Toast.makeText(MySuggestedRecordActivity.this,msg, Toast.LENGTH_SHORT);
						toast.show();
				    }
				
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}
			public void onStart() {
			}
			// A network failure shows a toast, and the lists keep their previous contents.
			public void onFailure(int statusCode, String strResult, Throwable arg2) {
				Toast toast =Toast.makeText(MySuggestedRecordActivity.this,"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
			public void onFinish() {
			}
		});
	}
}

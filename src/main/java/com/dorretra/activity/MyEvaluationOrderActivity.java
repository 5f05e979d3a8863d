/*
 * Collects a rating and text review for one order and posts them to the server. onCreate binds the
 * views and reads the user id and nickname from private preferences, plus the order id from the
 * launching intent; onResume rereads the user fields. back() dispatches clicks by view id: the
 * back image closes the screen, and the submit button gathers the input and either calls submit()
 * or sends the user to the profile screen when no nickname is stored. submit() posts the form, and
 * on a "success" reply it opens MainActivity and finishes this screen.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.example.dorretra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *ClassName:MyEvaluationOrderActivity--订单评价 
 */
public class MyEvaluationOrderActivity extends AbActivity {
	
	String evalutionUrl="http://api.example/app/my/order/evaluate/add";
	TextView delete;
	EditText editcontent;
	RatingBar flag1,flag2;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String userId,evalContent,petName,formId;
	int qualityPoint,attitudePoint;
	TextView title;
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_evaluation_order_layout);
		title=(TextView)findViewById(R.id.title);
		title.setText("评价");
		delete=(TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		editcontent=(EditText)findViewById(R.id.editcontent);
		flag1=(RatingBar)findViewById(R.id.flag1);
		flag2=(RatingBar)findViewById(R.id.flag2);
		mySharedPreferences = this.getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		userId = mySharedPreferences.getString("userid", "");
		petName = mySharedPreferences.getString("petName", "");
		// formId is null when the launching intent carries no "formId" extra.
		formId=this.getIntent().getStringExtra("formId");
	}

	@Override
	public void back(View v) {
			switch (v.getId()) {
			case R.id.imageback:
				finish();
				break;
			case R.id.submit:
				evalContent=editcontent.getText().toString();
				// Ratings are floats, so doubling and truncating turns half-star steps into whole
				// points, for example 3.5 stars into 7; flag2 feeds the quality score and flag1
				// the attitude score.
				qualityPoint=(int)(flag2.getRating()*2);
				attitudePoint=(int)(flag1.getRating()*2);
				// The nickname counts as missing when nothing is stored ("") or the literal string
				// "null" is stored; then nothing is posted and the profile screen opens instead.
				if (!(petName.equals("") || petName.equals("null"))) {
					submit(evalutionUrl);
				} else {
					Toast toast = Toast.makeText(this, "请先完善用户信息", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent(this,
							MyPersonalDataActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
	}

	public void submit(String url) {
		// A 10-second timeout applies; onStart shows a progress dialog that onFinish removes
		// whether the request succeeds or fails.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", userId);
		params.put("formId", formId);
		params.put("qualityPoint", qualityPoint);
		params.put("attitudePoint", attitudePoint);
		params.put("evalContent", evalContent);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(content);
					String msg=responseJson.getString("msg");
					// Only the exact msg "success" counts as done, and any other msg is shown to
					// the user as it is; a reply that is not JSON or has no "msg" key is only
					// logged.
					if(msg.equals("success")){
						Toast toast = Toast.makeText(MyEvaluationOrderActivity.this, "发布成功", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent=new Intent(MyEvaluationOrderActivity.this,MainActivity.class);
						intent.putExtra("fragid", 3);
						startActivity(intent);
						finish();
					}else{
						Toast toast = Toast.makeText(MyEvaluationOrderActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(MyEvaluationOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(MyEvaluationOrderActivity.this, 0,
						"正在获取网络数据...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MyEvaluationOrderActivity.this);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading here means a nickname saved on the profile screen opened from back() unblocks
		// submission when the user returns.
		userId = mySharedPreferences.getString("userid", "");
		petName = mySharedPreferences.getString("petName", "");

	}
	
}

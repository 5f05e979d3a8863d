/*
 * Binds a phone number to a user account with an SMS verification code. The user types a phone
 * number and taps the get-code view; back() checks the number, starts the countdown and calls
 * getcode(). The user then taps submit; back() checks both fields and calls submitcode(). On
 * success, submitcode() writes the returned user profile into the "dorretra" preferences and
 * finishes the screen. Both requests are GETs through AbHttpUtil with a 10-second timeout. Every
 * outcome is shown as a toast.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.utils.CountDownButton;
import com.dorretra.utils.MyApplication;
import com.dorretra.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class LoginActivity extends FragmentActivity{
	/**
	 * codejson holds the "data" text from the last parsed code-request response, and submit stays
	 * blocked until it is non-null.
	 */
	String phonenum, codenum,codejson;
	TextView delete, title;
	EditText code, phone;
	private CountDownButton cdbtn_vcode;// 倒计数控件
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Read from preferences in onCreate. It is an empty string when nothing is stored, and it is
	 * only used as the communityId query value on submit.
	 */
	String communityId;
	/**
	 * Filled by a successful submit response and saved to preferences under the same name.
	 */
	String proprietorId;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Provides the phone-format check (isphone) and the code-format check (checkcode) used before
	 * each request.
	 */
	Validation validation = new Validation();
	MyApplication myapplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication = (MyApplication) this.getApplication();
		MyApplication.addActivity(this);
		setContentView(R.layout.login_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("成为会员");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		code = (EditText) findViewById(R.id.code);
		phone = (EditText) findViewById(R.id.phone);
		cdbtn_vcode = (CountDownButton) findViewById(R.id.reged);
		// The same "dorretra" preferences file is read by the bulletin screen for communityId and
		// by the payment screen for payflag.
		mySharedPreferences = this.getSharedPreferences("dorretra",Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		//判断用户是否登陆，已经登陆跳至主页
		String loginphone = mySharedPreferences.getString("phone", "");
		communityId = mySharedPreferences.getString("communityId", "");
		// Any non-empty stored phone counts as logged in. submitcode writes this key on success,
		// so the next launch goes straight to MainActivity.
		if (!loginphone.equals("")) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
		}
		
	}

	/**
	 * Receives clicks for three views and dispatches on the view id: imageback closes, reged
	 * requests a code, and submit sends phone and code.
	 */
	public void back(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imageback:
			finish();
			break;

		// 获取验证码
		case R.id.reged:
			phonenum = phone.getText().toString();
			// The empty check runs before the format check, so each failure gets its own toast and
			// no request is sent.
			if (!phonenum.equals("")) {
				if (validation.isphone(phonenum)) {
					// The countdown starts before the request is sent, so it runs even if the
					// request later fails.
					cdbtn_vcode.countDown();
					String LoginUrl = "bind/phone/sendVerifyCode?phone=";
					LoginUrl = "https://api.example/app/" + LoginUrl + phonenum;
					getcode(LoginUrl);
				} else {
					Toast toast = Toast.makeText(LoginActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(LoginActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			break;

		case R.id.submit:
			phonenum = phone.getText().toString();
			codenum = code.getText().toString();
			// Checks run in order: both fields non-empty, phone format, code format, then codejson
			// non-null. The last one means a code-request response has been parsed at least once.
			if (!phonenum.equals("") && !codenum.equals("")) {
				if (validation.isphone(phonenum)) {
					System.out.println("2");
					if (validation.checkcode(codenum)) {
						if (codejson != null) {
							// With no stored communityId the URL ends in "&communityId=" with
							// nothing after the equals sign. Phone and code are appended exactly
							// as typed.
							String SubmitUrl = "https://api.example/app/bind/phone?"+ "phone="
									+ phonenum + "&verifyCode=" + codenum+ "&communityId=" +communityId;
							submitcode(SubmitUrl);
						}else{
							Toast toast = Toast.makeText(LoginActivity.this, "请检查网络状态",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} else {
						Toast toast = Toast.makeText(LoginActivity.this,	"请输入正确的验证码", Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(LoginActivity.this,"请输入正确的手机号码", Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(LoginActivity.this,"手机号码或验证码不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}
	/* 提交验证码 服务器校验 */
	public void submitcode(String url) {
		// 实例化一个HttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		new AbRequestParams();
		// 调用Get方法
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// 返回执行结果，是一个String字符串
				// 这里可以用Gson，或者JSONObject，来解析这个字符串。
				try {
					// Any missing key or bad JSON from here down to the proprietorId read jumps to
					// the outer catch, so nothing is saved and the screen stays open.
					JSONObject responseJson = new JSONObject(content);
					// 取得返回的JSONObject这个json数据对象，然后使用这个对象做些其他的处理。。。
					String msg = responseJson.getString("msg");

					// Only the exact msg "success" reads the profile. Any other msg text is shown
					// as a toast instead.
					if (msg.equals("success")) {
						// 返回用户的信息
						String data = responseJson.getString("data");
						// "data" is read as text and parsed again as an object. A JSON null there
						// would read as "null" and fail to parse.
						JSONObject datajson = new JSONObject(data);
						String userid = datajson.getString("userId");
						String name = datajson.getString("name");
						String sex = datajson.getString("sex");
						String photo = datajson.getString("photo");
						String petName = datajson.getString("petName");
						String community = datajson.getString("community");
						String proprietor = datajson.getString("proprietor");
						String ownerphone = datajson.getString("phone");
						proprietorId = datajson.getString("proprietorId");
						// These stay null unless the nested parsing below succeeds, and the save
						// step skips null ones.
						String communityname= null,city= null ,county= null,propertyPhone= null;
						String building=null,house=null,housename= null;
						
					/////////////////////判断提交状态///////////////////////////////////
						Toast.makeText(LoginActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						
						// community and its nested city and county objects are each reduced to
						// their "name". A failure part-way keeps what was already assigned; for
						// example, if city is not an object, city keeps the raw text and county
						// stays null.
						try {
							if (!community.equals("null")) {
								JSONObject communityjson = new JSONObject(community);
								communityname = communityjson.getString("name");
								propertyPhone = communityjson.getString("propertyPhone");
								city = communityjson.getString("city");
								JSONObject cityjson = new JSONObject(city);
								city = cityjson.getString("name");
								county = communityjson.getString("county");
								JSONObject countyjson = new JSONObject(county);
								county = countyjson.getString("name");
							} 
						} catch (Exception e) {
						}
						
						// This runs after the community block and overwrites its values with the
						// community nested inside proprietor. It also reduces building to its
						// "name" and house to its "houseNumber".
						try {
							if (!proprietor.equals("null")) {
							JSONObject proprietorjson = new JSONObject(proprietor);
							community = proprietorjson.getString("community");
							JSONObject communityjson = new JSONObject(community);
							communityname = communityjson.getString("name");
							propertyPhone = communityjson.getString("propertyPhone");
							city = communityjson.getString("city");
							JSONObject cityjson = new JSONObject(city);
							city = cityjson.getString("name");
							county = communityjson.getString("county");
							JSONObject countyjson = new JSONObject(county);
							county = countyjson.getString("name");
							building = proprietorjson.getString("building");
							house = proprietorjson.getString("house");
							JSONObject buildingjson = new JSONObject(building);
							JSONObject housejson = new JSONObject(house);
							building = buildingjson.getString("name");
							housename = housejson.getString("houseNumber");
							}
						
						} catch (Exception e) {
						}
						try {
							// The typed phone is always written, and it is the key onCreate checks
							// for login.
							editor.putString("phone", phonenum);//联系电话
							if (ownerphone!= null) {
								editor.putString("ownerphone",ownerphone);//用户的电话
							}
							if (propertyPhone!= null) {
								editor.putString("propertyPhone",propertyPhone);//物业电话
							}
							if (userid!= null) {
								editor.putString("userid",userid);
							}
							if (county != null) {
								editor.putString("county",county);
							}
							if (city != null) {
								editor.putString("city",city);
							}
							if (name != null) {
								editor.putString("name",name);
							}
							// org.json returns a JSON null as the text "null", so sex is stored
							// only when the server sent a real value.
							if (!sex.equals("null")) {
								editor.putString("sex",sex);
							}
							if (photo != null) {
								editor.putString("photo",photo);
							}
							if (petName != null) {
								editor.putString("petName",petName);
							}
							if (communityname != null) {
								editor.putString("communityname",communityname);
							}
							if (proprietorId != null) {
								editor.putString("proprietorId",proprietorId);
							}
							if (building!= null) {
								editor.putString("spfloor", building);
							}
							// The test is on the raw house value, but the saved value is
							// housename, which is null if parsing houseNumber failed.
							if (house != null) {
								editor.putString("spdoor", housename);
							}
							// commit writes synchronously, so the profile is on disk before the
							// screen closes.
							editor.commit();
						} catch (Exception e) {
						}
						// Finishes only after a successful response; errors leave the user on this
						// screen to retry.
						LoginActivity.this.finish();
						
					} else {
						Toast.makeText(LoginActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(LoginActivity.this, "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	/* 获取验证码 */
	public void getcode(String url) {
		// 实例化一个HttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);

		new AbRequestParams();
		// 调用Get方法
		mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// 返回执行结果，是一个String字符串
				// 这里可以用Gson，或者JSONObject，来解析这个字符串。
				try {
					JSONObject responseJson = new JSONObject(content);
					// 取得返回的JSONObject这个json数据对象，然后使用这个对象做些其他的处理。。。
					String msg = responseJson.getString("msg");
					// codejson is taken before msg is checked, so even a non-success response that
					// has a "data" field enables submit.
					codejson = responseJson.getString("data");

					if (msg.equals("success")) {
						Toast toast = Toast.makeText(LoginActivity.this,"已经发送了短信，请注意查收", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(LoginActivity.this, msg,Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// Network or HTTP failures leave codejson unchanged.
				Toast toast = Toast.makeText(LoginActivity.this, "加载失败,请检查网络",	Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	};

	// 得到版本号
		public String getVersion() {
			// Stays null if the package lookup throws, so callers can receive null.
			String versionname = null;
			PackageManager manager = null;
			try {
				manager = getPackageManager();
				PackageInfo info;
				// Flags 0 asks for the basic PackageInfo, which is enough for versionName.
				info = manager.getPackageInfo(getPackageName(), 0);
				versionname = info.versionName;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return versionname;
		}
}

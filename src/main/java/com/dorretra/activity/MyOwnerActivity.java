/*
 * Runs the owner-certification screen: the user picks city, community, building and house, enters
 * a phone number and SMS code, and submits. onCreate reads earlier selections and owner state from
 * the "dorretra" SharedPreferences, and initdata puts them into the views. back handles every
 * click, opening MyCityListActivity for each picker, and onActivityResult applies the picked
 * values. The submit button's selected state, set from the "flag" extra, decides whether editing
 * is allowed. getcode asks the server for an SMS code; save posts the form and, on success, stores
 * the returned ids and the phone before closing.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.example.dorretra.R;
import com.dorretra.utils.CountDownButton;
import com.dorretra.utils.Validation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyOwnerActivity extends AbActivity {
	Button butsubmit;
	private CountDownButton cdbtn_vcode;
	TextView delete,textcity,textdoor,textfloor,textcommunity;
	EditText editphone,editcode;
	/**
	 * Relative path; the submit branch prepends the base URL before calling save.
	 */
	String SubmitUrl="my/authenticate";
	SharedPreferences mySharedPreferences;  
    SharedPreferences.Editor editor;  
	/**
	 * Form state shared by back, onActivityResult and the request methods; save sends whatever
	 * code, phone, communityId, buildingId and houseId hold when it is called.
	 */
	String code,data,phone,spcity,spfloor,spdoor,spcommunity,communityId,communityname,buildingId,houseId;
	Validation validation=new Validation();
	private AbHttpUtil mAbHttpUtil = null;
	public List<String> communitylist=new ArrayList<String>(); // 用于存放小区
	public List<String> floorlist=new ArrayList<String>(); // 用于存放楼栋
	public List<String> doorlist=new ArrayList<String>(); // 用于存放门牌
	/**
	 * ownerphone starts as the stored phone, is overwritten with the typed number when a code is
	 * requested, and is the number getcode sends.
	 */
	String ownerphone,proprietorId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_owner_certification_layout);
		cdbtn_vcode=(CountDownButton)findViewById(R.id.getcode);
		editphone=(EditText)findViewById(R.id.editphone);
		editcode=(EditText)findViewById(R.id.editcode);
		textdoor=(TextView)findViewById(R.id.textdoor);
		textfloor=(TextView)findViewById(R.id.textfloor);
		delete=(TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		butsubmit=(Button)findViewById(R.id.submit);
		textcity=(TextView)findViewById(R.id.textcity);
		textcommunity=(TextView)findViewById(R.id.textcommunity);
		mySharedPreferences = getSharedPreferences("dorretra",MODE_PRIVATE);  
		editor = mySharedPreferences.edit();
		spcity=mySharedPreferences.getString("city", "");
		spcommunity=mySharedPreferences.getString("communityname", "");
		communityId=mySharedPreferences.getString("communityId", "");
		spfloor=mySharedPreferences.getString("spfloor", "");
		spdoor=mySharedPreferences.getString("spdoor", "");
		ownerphone=mySharedPreferences.getString("ownerphone", "");
		proprietorId=mySharedPreferences.getString("proprietorId", "");
		// The extra defaults to false, so launching without it shows the certified, read-only
		// state.
		boolean ownerflag=getIntent().getBooleanExtra("flag", false);
		if(ownerflag){    //为true时可选择信息并提交认证
			// The selected state doubles as the edit permission that each picker, code and submit
			// branch of back checks first.
			butsubmit.setSelected(true);
		}else {           //为false时表示已认证
			butsubmit.setSelected(false);
			butsubmit.setText("已认证");
		}
		
		initdata();
	}

	@Override
	public void back(View v) {
		// Every branch except imageback and default shows a "已认证" toast instead of acting when the
		// submit button is not selected.
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;
		case R.id.rlcity:    //选择城市
			if(butsubmit.isSelected()){
				Intent cityintent = new Intent(MyOwnerActivity.this, MyCityListActivity.class);
				cityintent.putExtra("myowner", "city");
				// All pickers use request code 0, and onActivityResult does not tell them apart.
				startActivityForResult(cityintent, 0);
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
                toast.show();
			}
			
			break;
		case R.id.rlcommunity:    //选择小区
			if(butsubmit.isSelected()){
				Intent Communityintent = new Intent(MyOwnerActivity.this, MyCityListActivity.class);
				Communityintent.putExtra("myowner", "community");
				Communityintent.putExtra("communityId", communityId);
				Communityintent.putExtra("cityaddress", textcity.getText().toString());
				startActivityForResult(Communityintent, 0);
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
                toast.show();
			}
			break;
		case R.id.rlfloor:    //选择楼栋
			if(butsubmit.isSelected()){
				Intent floorintent = new Intent(MyOwnerActivity.this, MyCityListActivity.class);
				floorintent.putExtra("myowner", "floor");
				floorintent.putExtra("communityId", communityId);
				startActivityForResult(floorintent, 0);
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
                toast.show();
			}
			
			break;
		case R.id.rldoor:    //选择门牌
			if(butsubmit.isSelected()){
				// Read from preferences at click time, not from a field; an empty value blocks the
				// door picker with a prompt to choose a building.
				buildingId=mySharedPreferences.getString("buildingId", "");
				if(!buildingId.equals("")){
				Intent doorintent = new Intent(MyOwnerActivity.this, MyCityListActivity.class);
				doorintent.putExtra("myowner", "door");
				startActivityForResult(doorintent, 0);
				}else{
					Toast toast = Toast.makeText(MyOwnerActivity.this, "请选择楼栋", Toast.LENGTH_SHORT); 
					toast.show();
				}
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
                toast.show();
			}
			
			break;
		case R.id.getcode:
			try {
				if(butsubmit.isSelected()){
					ownerphone=editphone.getText().toString();
					// Rejects both an empty field and the literal text "null" before the format
					// check.
					boolean phoneflag = ((!ownerphone.equals("")) & (!ownerphone.equals("null")));
					if(phoneflag){
						if(validation.isphone(ownerphone)){
							// The countdown starts before the request is sent, so it runs even if
							// the request later fails.
							cdbtn_vcode.countDown(); //倒计时
							String CodeUrl="my/sendPhoneCode";
							CodeUrl = "https://home-service.example/app/" + CodeUrl; //服务器查询地址
							getcode(CodeUrl);
						}else{
							Toast toast = Toast.makeText(MyOwnerActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT); 
							toast.show();
						}
					}else{
						Toast toast = Toast.makeText(MyOwnerActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT); 
						toast.show();
					}
				}else{
					Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
	                toast.show();
				}
			} catch (Exception e) {
			}
			
			break;
		case R.id.submit:    //提交
			if(butsubmit.isSelected()){
				try {
					// Building and house ids come from preferences; the city, community, phone and
					// code come from the views.
					buildingId=mySharedPreferences.getString("buildingId", "");
					houseId=mySharedPreferences.getString("houseId", "");
					spcity=textcity.getText().toString();
					spcommunity=textcommunity.getText().toString();
					phone=editphone.getText().toString();
					code=editcode.getText().toString();
				} catch (Exception e) {
				}
				// Checks run in order: community not the placeholder, building, house, phone
				// present, phone format, code present, code format. The first failing check shows
				// its own toast, and only a full pass calls save.
				if(!spcommunity.equals("请选择小区")){
				if(!buildingId.equals("")){
					if(!houseId.equals("")){
						if(!phone.equals("")){
							if (validation.isphone(phone)) {
								if(!code.equals("")){
									if (validation.checkcode(code)) {
										String submitPath = "https://home-service.example/app/" + SubmitUrl; //服务器查询地址
										save(submitPath);
									}else{
										Toast toast = Toast.makeText(MyOwnerActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT); 
										toast.show();
									}
						}else {
							Toast toast = Toast.makeText(MyOwnerActivity.this, "验证码不能为空", Toast.LENGTH_SHORT); 
							toast.show();
						}	
						}else{
							Toast toast = Toast.makeText(MyOwnerActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT); 
							toast.show();
						}
						
					}else {
						Toast toast = Toast.makeText(MyOwnerActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT); 
						toast.show();
					}
					}else{
						Toast toast = Toast.makeText(MyOwnerActivity.this, "请选择门牌号", Toast.LENGTH_SHORT); 
						toast.show();
					}
				}else{
					Toast toast = Toast.makeText(MyOwnerActivity.this, "请选择楼栋", Toast.LENGTH_SHORT); 
					toast.show();
				}
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "请选择小区", Toast.LENGTH_SHORT); 
				toast.show();
			}
			}else{
				Toast toast = Toast.makeText(MyOwnerActivity.this, "已认证", Toast.LENGTH_SHORT);  
                toast.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * A stored proprietorId other than "" or "0" marks the user as an owner. It fills the phone
	 * field when a stored number exists and locks the phone and code fields. After that it
	 * restores any saved door, floor, city and community text.
	 */
	public void initdata(){
		// For example, proprietorId "0" gives false, so both fields stay editable.
		boolean myowner = (!proprietorId.equals(""))&(!proprietorId.equals("0"));
		if(myowner){
			boolean phoneflag = ((!ownerphone.equals("")) & (!ownerphone.equals("0")));
			if (phoneflag) {
				editphone.setText(ownerphone);
			}
			editphone.setEnabled(false);
			editcode.setEnabled(false);
		}else{
			editphone.setEnabled(true);
			editcode.setEnabled(true);
		}
		if (!spdoor.equals("")) {
			textdoor.setText(spdoor);
		}
		if (!spfloor.equals("")) {
			textfloor.setText(spfloor);
		}
		if (!spcity.equals("")) {
			textcity.setText(spcity);
		}
		if (!spcommunity.equals("")) {
			System.out.println("spcounty"+spcommunity);
			// A stored literal "null" community name shows the fixed name "富贵园" instead.
			if(!spcommunity.equals("null")){
				textcommunity.setText(spcommunity);
			}else{
				textcommunity.setText("富贵园");
			}
		}
	}
	
	/**
	 * 保存数据
	 * */
	public void save(String urlPathString) {
		// The timeout is 10*1000 ms, i.e. 10 seconds.
		mAbHttpUtil = AbHttpUtil.getInstance(MyOwnerActivity.this);
		mAbHttpUtil.setTimeout(10*1000);
		AbRequestParams params = new AbRequestParams();
		params.put("code", code);
		params.put("mobile", phone);
		params.put("communityId", communityId);
		params.put("buildingId", buildingId);
		params.put("houseId", houseId);
		// A progress dialog covers the request from onStart until onFinish removes it.
		mAbHttpUtil.post(urlPathString, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						// 开始执行前
						AbDialogUtil.showProgressDialog(MyOwnerActivity.this, 0,"正在获取网络数据...");
					;
					}
					@Override
					public void onFinish() {
						// 完成后执行，失败，成功
						AbDialogUtil.removeDialog(MyOwnerActivity.this);
						;
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// 下载成功后需要执行的
						try {
							JSONObject responseJson = new JSONObject(content);
							String msg=responseJson.getString("msg");
							String userid=null;
							// Only a "msg" of exactly "success" counts; any other value is shown
							// to the user as a toast.
							if(msg.equals("success")){
								// If parsing "data" throws, later keys are skipped: a missing
								// userId leaves userid null so it is not stored, but the
								// proprietorId already put is still committed.
								try {
									data=responseJson.getString("data");
									JSONObject datajson= new JSONObject(data);
									String proprietorid=datajson.getString("proprietorId");  //业主id
									editor.putString("proprietorId", proprietorid); 
									userid=datajson.getString("userId");  //userId
								} catch (Exception e) {
								}
								if(userid!=null){
									editor.putString("userid", userid); 
								}
								editor.putString("ownerphone", phone); 
								// Committing a proprietorId makes initdata lock the phone and code
								// fields the next time this screen opens.
								editor.commit(); //提交修改
								Toast toast = Toast.makeText(MyOwnerActivity.this, "保存成功", Toast.LENGTH_SHORT); 
								toast.show(); 
								finish();
							}else {
								Toast toast = Toast.makeText(MyOwnerActivity.this, msg, Toast.LENGTH_SHORT); 
								toast.show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// A failed request shows nothing here.
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 下载失败
					}
				});
		
	}
	/**
	 * Sends only ownerphone. A "success" reply stores its "data" string in the data field; any
	 * other reply shows msg, and a network failure shows a toast.
	 */
	public void getcode(String urlPathString) {
		mAbHttpUtil = AbHttpUtil.getInstance(MyOwnerActivity.this);
		mAbHttpUtil.setTimeout(10*1000);
		AbRequestParams params = new AbRequestParams();
		params.put("mobile", ownerphone);
		mAbHttpUtil.post(urlPathString, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						// 开始执行前
						
					;
					}
					@Override
					public void onFinish() {
						// 完成后执行，失败，成功
						
						;
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// 下载成功后需要执行的
						try {
							JSONObject responseJson = new JSONObject(content);
							String msg=responseJson.getString("msg");
							if(msg.equals("success")){
								data=responseJson.getString("data");
							}else {
								Toast toast = Toast.makeText(MyOwnerActivity.this, msg, Toast.LENGTH_SHORT); 
								toast.show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 下载失败
						Toast toast = Toast.makeText(MyOwnerActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT); 
						toast.show();
					}
				});
		
	}

	public void getcity() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			try {
				// A missing extra leaves the field null; its equals call below then throws, and
				// the exception is caught.
				spcity=data.getStringExtra("city");
				spdoor=data.getStringExtra("spdoor");
				spfloor=data.getStringExtra("spfloor");
				communityname=data.getStringExtra("communityname");
				communityId=mySharedPreferences.getString("communityId", "");
			} catch (Exception e) {
			}
			// Separate try blocks let each view update on its own. If only "spfloor" is returned,
			// the city, community and door blocks throw and are skipped, while the floor text
			// still updates.
			try {
				if (!spcity.equals("")) {
					textcity.setText(spcity);
				}
			} catch (Exception e) {
			}
			try {
				if (!communityname.equals("")) {
					textcommunity.setText(communityname);
				}
			} catch (Exception e) {
			}
			try {
				if (!spdoor.equals("")) {
					textdoor.setText(spdoor);
				}
			} catch (Exception e) {
			}
			try {
				if (!spfloor.equals("")) {
					textfloor.setText(spfloor);
				}
			} catch (Exception e) {
			}
	}
}

/*
 * Lets the user pick a community by first choosing a county, then a community within it, from a
 * list fetched for the city shown in citytext. onCreate uses saved preferences and intent extras
 * to decide whether to skip straight to MainActivity or to load the list through getcommunity. The
 * response from getcommunity fills the shared static lists behind the county ListView. A county
 * tap filters communitylist into the second ListView. A community tap either returns text to the
 * caller with result code 2 or, after confirmation, calls bindingcommunity, which stores the
 * binding in the "dorretra" preferences and opens MainActivity.
 */
package com.dorretra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.example.dorretra.R;
import com.dorretra.adapter.MyBindingHouseAdapter;
import com.dorretra.adapter.MyBindingHouseCountyAdapter;
import com.dorretra.entity.Community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBindingHouseActivity  extends AbActivity {
	 TextView address;
     TextView textcommunity;
	 ListView  listcommunity1;
	 TextView hometext;
	 ListView hometext1;
	 TextView  citytext;
	
	 
	 
	 String communityname1;
	 String propertyPhone;
	 
	 /**
	  * Set in onCreate to "1" plus the addaddress extra; "1addaddress" means the caller wants an
	  * address string back rather than a binding.
	  */
	 String addaddress;
	 /**
	  * Every community parsed from the last successful response, in response order; static, so it
	  * is shared by all instances and cleared at the start of each successful load.
	  */
	 public static List<Community> communitylist = new ArrayList<Community>();
	 /**
	  * County names shown in the county list, one per run of equal counties in communitylist.
	  */
	 public static List<String> list = new ArrayList<String>();
	 /**
	  * Community names bound to the community list; reset both on each load and on each county
	  * pick.
	  */
	 public static List<String>  listcommunity2  = new ArrayList<String>();
	 // 所选区县的小区，与小区列表的行一一对应
	 List<Community> countycommunitylist = new ArrayList<Community>();
	 /** HttpUtil */
	 private AbHttpUtil mAbHttpUtil = null;
	 String  addressurl = "http://api.dorretra.example/app/bind/community/community/list?cityName=";
	 String  bindingurl = "http://api.dorretra.example/app/bind/community?communityId=";
	 String  communityId = null;
	 String  county=null;
	 String  countyname = null;
	 String  countystr=null;
	 
	
	 /**
	  * Mode markers: onCreate appends intent extras, so these equal "1persondata" and
	  * "2publicservice" only when the caller passed those exact extra values.
	  */
	 String intentflag ="1";
	 String publicservice ="2";
	 
	 
	 
	 /**
	  * Address built from the city text, the county and, in add-address mode, the community name.
	  */
	 String  addresstrue="";
	 private String  locationurl="http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
	 private	String latitude = null;
	 private	String longitude = null;
	 /**
	  * Whether the county list counts as shown; it starts true, so the first tap on textcommunity
	  * hides the list. flag1 does the same for the community list.
	  */
	 Boolean flag = true;
	 Boolean flag1 = true;
	 SharedPreferences mySharedPreferences;
	 SharedPreferences.Editor editor;  
	 private MyBindingHouseAdapter mybindingadapter = null;

	 private MyBindingHouseCountyAdapter mybindingcountadapter = null;
	 String  city;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_binding_house_layout);
		address = (TextView)findViewById(R.id.address);
		textcommunity = (TextView)findViewById(R.id.textcommunity);
		listcommunity1 = (ListView)findViewById(R.id.listcommunity1);
		hometext = (TextView)findViewById(R.id.hometext);
		hometext1 = (ListView)findViewById(R.id.hometext1);
		citytext = (TextView)findViewById(R.id.citytext);
		address.setText("区域选择");
		 //读取存放在SharedPreferences的数据
		 mySharedPreferences= getSharedPreferences("dorretra",MODE_PRIVATE); 
		 editor = mySharedPreferences.edit(); 
		 // Empty when no community has been bound yet; a non-empty value can send the user
		 // straight to MainActivity below.
		 String communityId1 =mySharedPreferences.getString("communityId", ""); 
		 try{
			 Intent intent = getIntent();
			 // getStringExtra returns null for a missing extra, which concatenates as "null", so
			 // each marker only matches when the exact expected extra was passed.
			 intentflag = intentflag +intent.getStringExtra("persondata");
			 publicservice = publicservice +intent.getStringExtra("publicservice");
			 addaddress ="1"+intent.getStringExtra("addaddress");
		 }catch(Exception e){
			 
		 }
		
		
		
		
		// Only a user with a stored communityId who was opened in none of the three modes skips
		// the picker; every other path loads communities for the city currently shown in citytext.
		if(!communityId1.equals("")){
			if(!intentflag.equals("1persondata")){
				if(!publicservice.equals("2publicservice")){
					if(!addaddress.equals("1addaddress")){
						 Intent intent1 = new Intent(MyBindingHouseActivity.this,MainActivity.class);
						 startActivity(intent1);
						 finish();
						
					}else {
					city = citytext.getText().toString();
					String addressurl1 = addressurl+city;
					getcommunity(addressurl1);	
					}
				}else{
					city = citytext.getText().toString();
					String addressurl1 = addressurl+city;
					getcommunity(addressurl1);
				}
			}else{
				city = citytext.getText().toString();
				String addressurl2 = addressurl+city;
				getcommunity(addressurl2);
				
				
				
				
			}
			
		}else{
			city = citytext.getText().toString();
			String addressurl3 = addressurl+city;
			getcommunity(addressurl3);
		}
	
		
		
		 
		 
		
		listcommunity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Rebuild the address from scratch so that repeated county picks do not pile up
				// text.
				addresstrue="";
				textcommunity.setText(list.get(arg2));
				addresstrue += citytext.getText().toString()+(list.get(arg2));
				// Filter by county into two parallel lists so that a row position in the community
				// list indexes the same Community in countycommunitylist.
				countycommunitylist.clear();
				listcommunity2.clear();
				for (Community community : communitylist) {
					if(community.getCounty().equals(list.get(arg2))){
						countycommunitylist.add(community);
						listcommunity2.add(community.getName());
					}
				}
				mybindingadapter = new MyBindingHouseAdapter(MyBindingHouseActivity.this, listcommunity2);
				hometext1.setAdapter(mybindingadapter);
				listcommunity1.setVisibility(View.GONE);
			}
		 });
	
		hometext1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				try{
					hometext1.setVisibility(View.GONE);
					// arg2 is the tapped row, valid for countycommunitylist because that list was
					// filled in the same order as the adapter's names.
					communityId= countycommunitylist.get(arg2).getCommunityId();
					communityname1 = countycommunitylist.get(arg2).getName();
				    try{
				    	propertyPhone= countycommunitylist.get(arg2).getPropertyPhone();
				    }catch(Exception e){
				    	
				    }
					
					System.out.println("11");
				}catch(Exception e){
					
				}
				// In person-data or public-service mode only the community name goes back to the
				// caller, with result code 2; the non-short-circuit | evaluates both comparisons.
				if(intentflag.equals("1persondata")|publicservice.equals("2publicservice")){
					Intent intent = new Intent();
					intent.putExtra("commnity", communityname1);
					setResult(2, intent);
					finish();
				}else{
					// In add-address mode the caller instead gets city, county and community
					// joined, e.g. city "A", county "B" and community "C" return "ABC".
					if(addaddress.equals("1addaddress")){
						Intent intent = new Intent();
						addresstrue +=communityname1;
						intent.putExtra("commnity", addresstrue);
						setResult(2, intent);
						finish();
					}else{
						// Otherwise the user confirms before bindingcommunity is called;
						// communityId was set from the tapped row just above.
						AbDialogUtil.showAlertDialog(MyBindingHouseActivity.this,R.drawable.test3,"绑定小区","确认绑定此小区吗？",new AbAlertDialogFragment.AbDialogOnClickListener() {
							@Override
							public void onPositiveClick() {
								bindingcommunity(bindingurl+communityId);
							}
							@Override
							public void onNegativeClick() {
								AbToastUtil.showToast(MyBindingHouseActivity.this, "已经取消");
							}
						 });
					}
				}
				
				
			}
		 });
		
		
		
		
		 
	}
	/**
	 * Click handler for the city row, the county and community headers and the back button; each
	 * header toggles the visibility of its list.
	 */
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.rlcity:
			Toast toast = Toast.makeText(MyBindingHouseActivity.this, "暂时只支持北京地区", Toast.LENGTH_SHORT);
			toast.show();
			break;
		case R.id.textcommunity:
			if(flag==true){
				flag =false;
				listcommunity1.setVisibility(View.GONE);
				
			}else{
				flag =true;
				listcommunity1.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.hometext:
			if(flag1==true){
				flag1 =false;
				hometext1.setVisibility(View.GONE);
				
			}else{
				flag1 =true;
				hometext1.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.back:
				finish();
				break;
		default:
			break;
		}
	};
	/**
	 * Fetches communities for the city named at the end of the URL, with a 10 second timeout, and
	 * rebuilds the county list when the message is "success".
	 */
	public void getcommunity(String addressurl) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.get(addressurl, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里 
			@Override 
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if(msg.equals("success")){
					    // Cleared only after a success message, so a failed or rejected request
					    // leaves the previous lists in place.
					    communitylist.clear();
					 
						 listcommunity2.clear();
						 list.clear();
						 
						JSONArray  jsonArray = responseJson.getJSONArray("data"); 
						
						// An empty array still falls through to an empty county adapter, which
						// clears the shown list.
						if(jsonArray.length()<=0){
							Toast toast = Toast.makeText(MyBindingHouseActivity.this, "当前城市无小区", Toast.LENGTH_SHORT);
							toast.show();
						}
							for (int i = 0; i < jsonArray.length(); i++) {
								
								JSONObject Json=new JSONObject(jsonArray.getString(i));
								String Name=Json.getString("name");
								
								// Also overwrites the communityId field, so after a load it holds
								// the last community's id until a community row is tapped.
								communityId =Json.getString("communityId");
								 
								 
								 county=Json.getString("county");
								 // county arrives as a JSON object string; only its name is kept.
								 JSONObject countyjson=new JSONObject(county);
								 countyname = countyjson.getString("name");
								 
								if(Name!=null){
									Community community=new Community(); 
									community.setName(Name);
									community.setPropertyPhone(Json.getString("propertyPhone"));
									community.setCommunityId(communityId); 
									community.setCounty(countyname); 
									communitylist.add(community);
									listcommunity2.add(community.getName());
									
									
									
									// A county is added when it differs from the previous
									// community's county, so only consecutive repeats collapse:
									// counties A, A, B, A yield A, B, A.
									if(i==0){
										list.add(community.getCounty());
									}else{
										try{
											if(!communitylist.get(i).getCounty().equals(communitylist.get(i-1).getCounty())){
												list.add(community.getCounty());	
										}
										}catch(Exception e){
											
										}
										
									
									}
								}
							 }
						  mybindingcountadapter = new MyBindingHouseCountyAdapter(MyBindingHouseActivity.this, list);
						  listcommunity1.setAdapter(mybindingcountadapter);
						 
					}else{
						Toast toast = Toast.makeText(MyBindingHouseActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
					
				}catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			} 
			@Override
			public void onStart() {
			} 
			@Override
			public void onFinish() {
			} 
			 
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				Toast toast = Toast.makeText(MyBindingHouseActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			} 

		}); 
	}
	
	/**
	 * Binds communityId on the server; the id travels in the URL argument built by the caller.
	 */
	public void bindingcommunity(String bindingurl) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("communityId", communityId);
		mAbHttpUtil.get(bindingurl, new AbStringHttpResponseListener() {
			@Override 
			public void onSuccess(int statusCode, String content) {
				try { 
					JSONObject responseJson = new JSONObject(content); 
					String msg = responseJson.getString("msg");
					if(msg.equals("success")){
						// These stored values are what later launches read in onCreate to decide
						// whether to skip the picker.
						editor.putString("communityId",communityId);//存入数据
						editor.putString("communityname", communityname1);
						if(city!= null){
							editor.putString("city", city);
						}
						
						try{
						// propertyPhone is written only when non-empty, so any phone stored
						// earlier stays under that key otherwise.
						if(propertyPhone!=null&(!propertyPhone.equals(""))){
							editor.putString("propertyPhone",propertyPhone);
						}
						}catch(Exception e){
						}
						
						// commit writes synchronously, so the values are saved before MainActivity
						// is started.
						editor.commit();//提交数据
						Toast toast = Toast.makeText(MyBindingHouseActivity.this, "绑定成功", Toast.LENGTH_SHORT);
						toast.show();
						 Intent intent = new Intent(MyBindingHouseActivity.this,MainActivity.class);
						 startActivity(intent);
						 finish();
					}else{
						Toast toast = Toast.makeText(MyBindingHouseActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				}catch (JSONException e1) {
					e1.printStackTrace();
				}
			} 
			@Override
			public void onStart() {
			} 
			@Override
			public void onFinish() {
			} 
			 
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				Toast toast = Toast.makeText(MyBindingHouseActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			} 

		}); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data throws on getStringExtra and the catch ignores it; otherwise the
		// returned city replaces the shown one and its communities are loaded.
		try{
			String city = data.getStringExtra("city");
			citytext.setText(city);
			 String addressurl1 = addressurl+city;
			 getcommunity(addressurl1);	
		}catch(Exception e){
			
		}
		
		
		
		}

}

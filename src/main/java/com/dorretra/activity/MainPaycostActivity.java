/*
 * Shows the property-payment home screen and, on every resume, fetches the owner's property bills,
 * water bills and past orders from the server into three static lists. onResume reads proprietorId
 * from the "dorretra" preferences and calls propertydata, whose response listener clears and
 * refills the lists and the two total strings. The click handler back hands the list that matches
 * the tapped row, plus its total where there is one, to the detail, water or record screen. The
 * back key and the back arrow both return to MainActivity with fragid 1.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.entity.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费
 */
public class MainPaycostActivity extends Activity {
	
	TextView title, delete;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private AbHttpUtil mAbHttpUtil = null;
	private String paypropertyUrl="http://paycost.example/app/payproperty/index";
	/**
	 * Static, so the lists outlive this instance; propertydata clears and refills all three on
	 * each successful response, and back passes them on as Serializable extras.
	 */
	public static List<Property> listproperty = new ArrayList<Property>();
	public static List<Property> listorder = new ArrayList<Property>();
	public static List<Property> listwater = new ArrayList<Property>();
	/**
	 * Owner id read in onResume; it is an empty string when the preference is unset, and it is
	 * posted as is.
	 */
	private String proprietorId;
	/**
	 * Both totals stay null until a successful response sets them, so a tap before the first load
	 * finishes sends a null extra.
	 */
	private String propertyCostTotalPrice;
	private String waterTotalPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paycost_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("物业缴费");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
	}

	/**
	 * 点击事件
	 * @param v
	 */
	public void back(View v) {
		// Shared onClick target for the layout's rows, where each case builds its own Intent. Only
		// the back arrow finishes this screen, so returning from the other targets resumes it and
		// triggers another fetch in onResume.
		Intent intent;
		switch (v.getId()) {
		case R.id.imageback:
			intent = new Intent(MainPaycostActivity.this, MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.rlpaycost:
			intent = new Intent(MainPaycostActivity.this, MainPaycostDetailActivity.class);
			intent.putExtra("list", (Serializable) listproperty);
			intent.putExtra("propertyCostTotalPrice",propertyCostTotalPrice);
			startActivity(intent);
			break;
		case R.id.rlwater:
			intent = new Intent(MainPaycostActivity.this, MainPayWaterActivity.class);
			intent.putExtra("list", (Serializable) listwater);
			intent.putExtra("waterTotalPrice", waterTotalPrice);
			startActivity(intent);
			break;
		case R.id.rlrecord:
			intent = new Intent(MainPaycostActivity.this, MainPaycostRecordActivity.class);
			intent.putExtra("list", (Serializable) listorder);
			startActivity(intent);
			break;
		
		default:
			break;
		}

	}
	/**
	 * Posts proprietorId with a 10-second timeout; the lists and totals are updated only inside
	 * the listener's onSuccess, not by this method itself.
	 */
	public void propertydata(String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("proprietorId", proprietorId);
		
		
		System.out.println(proprietorId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
					JSONObject responseJson;
					try {
						responseJson = new JSONObject(content);
						String msg = responseJson.getString("msg");

						// Any msg other than "success" is shown to the user as a toast and leaves
						// the previous lists and totals untouched.
						if (msg.equals("success")) {
							
							// The lists are cleared before parsing. If a later getString or
							// getJSONArray throws, they stay filled only with what was parsed up
							// to that point, and the JSONException is only printed.
							listwater.clear();
							listproperty.clear();
							listorder.clear();
										String data = responseJson.getString("data");
										JSONObject datajson = new JSONObject(data);
										 // A missing total is swallowed here. The field keeps its
										 // earlier value, or only propertyCostTotalPrice is
										 // updated when waterTotalPrice alone is missing.
										 try{
											 propertyCostTotalPrice = datajson.getString("propertyCostTotalPrice");
											 waterTotalPrice = datajson.getString("waterTotalPrice");
										 }catch (Exception e) {
										}
										 JSONArray propertyList = datajson.getJSONArray("propertyCostList");
											for (int i = 0; i < propertyList.length(); i++) {
												// Each element is read back as a string and parsed
												// again, so every element must be a JSON object or
												// the whole parse stops.
												JSONObject Json = new JSONObject(propertyList.getString(i));
												Property property=new Property();
												property.setPropertycostId(Json.getString("propertycostId"));
												property.setBillStartDate(Json.getString("billStartDate"));
												property.setBillEndDate(Json.getString("billEndDate"));
												property.setPaymentStatus(Json.getString("paymentStatus"));
												property.setPaymentMethod(Json.getString("paymentMethod"));
												property.setPropertyFee(Json.getString("propertyFee"));
												property.setPaymentTime(Json.getString("paymentTime"));
												property.setPushTime(Json.getString("pushTime"));
												property.setPayableMonth(Json.getString("payableMonth"));
												// Property bills get detail type "3" and start with
												// flag true, so the detail screen opens with every
												// bill ticked.
												property.setDetailtype("3");
												property.setFlag(true);
												listproperty.add(property);
											}
											JSONArray waterList = datajson.getJSONArray("waterList");
											for (int i = 0; i < waterList.length(); i++) {

												JSONObject Json = new JSONObject(waterList.getString(i));
												Property property=new Property();
												property.setWaterId(Json.getString("waterId"));
												property.setProprietorId(Json.getString("proprietorId"));
												property.setLevelDate(Json.getString("levelDate"));
												property.setThismonthRecord(Json.getString("thismonthRecord"));
												property.setLastmonthRecord(Json.getString("lastmonthRecord"));
												property.setWaterRecord(Json.getString("waterRecord"));
												property.setWaterFee(Json.getString("waterFee"));
												property.setPaymentStatus(Json.getString("paymentStatus"));
												property.setImportTime(Json.getString("importTime"));
												property.setPushTime(Json.getString("pushTime"));
												property.setFlag(true);
												listwater.add(property);

											}
											JSONArray orderList = datajson.getJSONArray("propertyOrderList");	
											for (int i = 0; i < orderList.length(); i++) {
												JSONObject Json = new JSONObject(orderList.getString(i));
												Property property=new Property();
												property.setPropertyorderId(Json.getString("propertyorderId"));
												property.setOrderId(Json.getString("orderId"));
												property.setProprietorId(Json.getString("proprietorId"));
												property.setPaymentStatus(Json.getString("paymentStatus"));
												property.setPaymentMethod(Json.getString("paymentMethod"));
												property.setTotalFee(Json.getString("totalFee"));
												property.setPaymentTime(Json.getString("paymentTime"));
												property.setCreateTime(Json.getString("createTime"));
												property.setPaymentType(Json.getString("paymentType"));
												property.setInvoice(Json.getString("invoice"));
												listorder.add(property);	
											}

						
						} else {
							Toast toast = Toast.makeText(MainPaycostActivity.this, msg, Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Transport failures show a fixed toast, and the lists remain as they were after
				// the last successful load.
				Toast toast = Toast.makeText(MainPaycostActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

		});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 监听返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key is intercepted on key-down to open MainActivity at fragid 1, the same
			// as the back arrow; the event is still passed on to super afterwards.
			Intent intent = new Intent(MainPaycostActivity.this, MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			finish();
		    }
	
		return super.dispatchKeyEvent(event);
	}
@Override
protected void onResume() {
	mySharedPreferences = getSharedPreferences("dorretra",
			Activity.MODE_PRIVATE);
	editor = mySharedPreferences.edit();
	// Read on every resume so that the next fetch uses the owner currently stored in preferences.
	proprietorId=mySharedPreferences.getString("proprietorId", "");
	 // Fetching here keeps the static lists current when the user returns from the detail, water
	 // or record screens.
	 propertydata(paypropertyUrl);
	
	super.onResume();
}


}

/*
 * Shows the details of one paid order. onCreate reads the "propertyorderId" extra and posts it to
 * the order-item endpoint. The success callback fills the header text views and rebuilds the
 * shared static list of Property rows for the adapter. The order's paymentType picks the branch:
 * "1" reads "orderIdList" as property-fee bills and "2" reads "waterList" as water readings, and
 * each row is tagged with its type and a detail type. The back image and the hardware Back key
 * both start MainPaycostActivity and finish this screen.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MainPaycostRecordDetailAdapter;
import com.dorretra.entity.Property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPaycostRecordDetailActivity extends Activity {

	TextView textorder;
	TextView title;
	TextView delete;
	TextView paystate;
	TextView money;
	TextView texttime;
	TextView address;
	ListView listpost;
	/**
	 * Static, so one list is shared by every instance of this screen and outlives it; onSuccess
	 * clears it before each refill.
	 */
	public static List<Property> list = new ArrayList<Property>();
	private MainPaycostRecordDetailAdapter adapter = null;
	private AbHttpUtil mAbHttpUtil = null;
	String propertyorderId;
	String costrecordUrl = "https://service-host.example/app/payproperty/orderItem";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paycost_record_detail_layout);
		listpost = (ListView) findViewById(R.id.listpost);

		title = (TextView) findViewById(R.id.title);
		// Default title; it is replaced only when the order's paymentType is "1".
		title.setText("缴纳水费");
		delete = (TextView) findViewById(R.id.delete);
		// The header's delete action is hidden because this screen offers no delete.
		delete.setVisibility(View.INVISIBLE);

		textorder = (TextView) findViewById(R.id.textorder);
		paystate = (TextView) findViewById(R.id.paystate);
		money = (TextView) findViewById(R.id.money);
		texttime = (TextView) findViewById(R.id.texttime);
		address = (TextView) findViewById(R.id.address);

		// This is null when the extra is missing, and it is posted unchanged.
		propertyorderId = getIntent().getStringExtra("propertyorderId");
		getcostdata(costrecordUrl, propertyorderId);
	}

	/**
	 * 组件单击事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		Intent intent;
		// Only the back image is handled; any other id does nothing.
		switch (view.getId()) {
		case R.id.imageback:
			intent = new Intent(MainPaycostRecordDetailActivity.this,
					MainPaycostActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void getcostdata(String url, String propertyorderId) {

		// The shared HTTP helper is fetched and its timeout set to 10 seconds on every request.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("propertyorderId", propertyorderId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					// 清空所有信息
					list.clear();
					if (msg.equals("success")) {
						// Nested values are read as strings and parsed again, e.g.
						// {"msg":"success","data":{"propertyOrder":{...},"orderIdList":[...]}}.
						String data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						String propertyOrder = datajson
								.getString("propertyOrder");
						JSONObject Orderjson = new JSONObject(propertyOrder);
						textorder.setText(Orderjson.getString("orderId"));// 订单号
						money.setText(Orderjson.getString("totalFee"));// 合计
						texttime.setText(Orderjson.getString("paymentTime"));// 成交时间
						// paymentType "1" builds property-fee rows and "2" builds water rows; any
						// other value adds no rows but still sets an empty adapter below.
						if (Orderjson.getString("paymentType").equals("1")) {
							paystate.setText("物业费");
							title.setText("缴纳物业费");
							JSONArray orderIdList = datajson
									.getJSONArray("orderIdList");
							// Each element is read as a string and reparsed. A missing key throws
							// JSONException, which stops the loop and skips the adapter update,
							// leaving earlier rows in the list.
							for (int i = 0; i < orderIdList.length(); i++) {
								JSONObject Json = new JSONObject(
										orderIdList.getString(i));

								Property property = new Property();
								property.setPaymentType("1");// 订单，类型
								property.setBillStartDate(Json
										.getString("billStartDate"));// 开始时间
								property.setBillEndDate(Json
										.getString("billEndDate"));// 结束时间
								property.setPaymentStatus(Json
										.getString("paymentStatus"));// 状态
								property.setPaymentMethod(Json
										.getString("paymentMethod"));// 方式
								Json.getString("propertyFee");
								property.setPropertyFee(Json
										.getString("propertyFee"));
								property.setPaymentTime(Json
										.getString("paymentTime"));
								property.setPushTime(Json.getString("pushTime"));
								property.setPayableMonth(Json
										.getString("payableMonth"));
								// The detail type matches the payment type; the flag is set to
								// true on every row here.
								property.setDetailtype("1");
								property.setFlag(true);
								list.add(property);
							}

						} else if (Orderjson.getString("paymentType").equals(
								"2")) {
							paystate.setText("水费");
							JSONArray waterList = datajson
									.getJSONArray("waterList");
							for (int i = 0; i < waterList.length(); i++) {
								JSONObject Json = new JSONObject(
										waterList.getString(i));
								Property property = new Property();
								property.setPaymentType("2");
								property.setWaterId(Json.getString("waterId"));
								property.setProprietorId(Json
										.getString("proprietorId"));
								property.setLevelDate(Json
										.getString("levelDate"));
								property.setThismonthRecord(Json
										.getString("thismonthRecord"));
								property.setLastmonthRecord(Json
										.getString("lastmonthRecord"));
								property.setWaterRecord(Json
										.getString("waterRecord"));
								property.setWaterFee(Json.getString("waterFee"));
								property.setPaymentStatus(Json
										.getString("paymentStatus"));
								property.setPaymentTime(Json
										.getString("paymentTime"));
								property.setImportTime(Json
										.getString("importTime"));
								property.setImportTime(Json
										.getString("importTime"));
								property.setPushTime(Json.getString("pushTime"));
								property.setDetailtype("2");
								property.setFlag(true);
								list.add(property);
							}

						}
						// A fresh adapter over the shared list is built on every success reply.
						adapter = new MainPaycostRecordDetailAdapter(
								MainPaycostRecordDetailActivity.this, list);
						listpost.setAdapter(adapter);
					} else {
						// A non-success reply shows the server's msg text as the toast.
						Toast toast = Toast
								.makeText(MainPaycostRecordDetailActivity.this,
										msg, Toast.LENGTH_SHORT);
						toast.show();
					}

				} catch (JSONException e) {
					// Malformed JSON is only logged; the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(
						MainPaycostRecordDetailActivity.this, "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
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
		// Back goes explicitly to MainPaycostActivity instead of just closing
		// this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(MainPaycostRecordDetailActivity.this,
					MainPaycostActivity.class);
			startActivity(intent);
			finish();
		}
		// The event still reaches super, so the default Back handling also runs after finish().
		return super.dispatchKeyEvent(event);
	}
}

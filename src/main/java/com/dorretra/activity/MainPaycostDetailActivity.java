/*
 * Lists the outstanding property bills passed in as the "list" extra, lets the user tick them in
 * order, and submits an order for the ticked bills. The adapter calls pay whenever a selection
 * changes, and pay recomputes the total shown in allprice and the comma-separated tableList from
 * every item's flag. The submit button checks the total and the order of the selection before
 * submit posts the order. On success the returned ids open MainPaySubmitActivity.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.sliding.AbSlidingButton;
import com.example.dorretra.R;
import com.dorretra.adapter.MainPaycostDetailAdapter;
import com.dorretra.entity.Property;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费详情
 */
public class MainPaycostDetailActivity extends Activity implements MainPaycostDetailAdapter.MypaycostOnclickInterface {
	TextView title, textaddress, allprice, delete;
	String spcity, spcounty, spfloor, spdoor, proprietorId, invoice, orderId, propertyorderId, propertyCostTotalPrice;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	AbSlidingButton switchbutton;
	Button submit;
	private MainPaycostDetailAdapter adapter = null;
	ListView listpost;
	Double price;
	public static List<Property> list = new ArrayList<Property>();
	String submitUrl = "https://paycost.example/app/payproperty/savePropertyOrder";
	/**
	 * Ids of the bills to pay, joined by commas; it is rebuilt in onCreate and in pay, and submit
	 * sends it unchanged.
	 */
	String tableList = "";
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paycost_detail_layout);
		View footerView = LayoutInflater.from(MainPaycostDetailActivity.this).inflate(R.layout.main_paycost_detail_bottom, null);
		listpost = (ListView) findViewById(R.id.listpost);
		textaddress = (TextView) findViewById(R.id.textaddress);
		title = (TextView) findViewById(R.id.title);
		
		allprice = (TextView) footerView.findViewById(R.id.allprice);
		title.setText("物业缴费");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		submit = (Button) footerView.findViewById(R.id.submit);

		switchbutton = (AbSlidingButton) footerView.findViewById(R.id.switchbutton);
		switchbutton.setImageResource(R.drawable.mypayorder_bottom1, R.drawable.mypayorder_frame,
				R.drawable.mypayorder_mask, R.drawable.mypayorderswitch, R.drawable.mypayorderswitch);
		mySharedPreferences = this.getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		proprietorId = mySharedPreferences.getString("proprietorId", "");
		spcity = mySharedPreferences.getString("city", "");
		spcounty = mySharedPreferences.getString("communityname", "");
		spfloor = mySharedPreferences.getString("spfloor", "");
		spdoor = mySharedPreferences.getString("spdoor", "");
		// The address is shown only when all four preference parts are non-empty; otherwise the
		// view keeps its layout text.
		if (!(spcity.equals("") | spcounty.equals("") | spfloor.equals("") | spdoor.equals(""))) {
			textaddress.setText(spcity + spcounty + spfloor + spdoor);

		}
		switchbutton.setChecked(false);
		Intent intent1 = getIntent();
		try {
			propertyCostTotalPrice = intent1.getStringExtra("propertyCostTotalPrice");
			// Rounds the passed total to two decimals and converts it back to a double, so 12.5
			// formats as "12.50" and displays as "12.5". A missing or non-numeric total skips the
			// rounding and leaves the string as passed.
			DecimalFormat df   = new DecimalFormat("#.00"); 
			try{
				double dou = Double.valueOf(df.format(Double.valueOf(propertyCostTotalPrice)));
				propertyCostTotalPrice =String.valueOf(dou) ;
			}catch (Exception e) {
			}
			
			allprice.setText(propertyCostTotalPrice);
		} catch (Exception e) {
		}
		// Every id is joined here regardless of flag, so ids 7 and 9 give "7,9" once the trailing
		// comma is trimmed; an empty list only shows a toast.
		list = (List<Property>) getIntent().getSerializableExtra("list");
		if (list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				tableList = tableList + list.get(i).getPropertycostId() + ",";
			}
			tableList = tableList.substring(0, tableList.length() - 1);
		} else {
			Toast toast = Toast.makeText(MainPaycostDetailActivity.this, "暂无待缴数据", Toast.LENGTH_SHORT);
			toast.show();
		}
		adapter = new MainPaycostDetailAdapter(this, list);
		adapter.setOnclickinterface(this);
		listpost.setAdapter(adapter);
		listpost.addFooterView(footerView);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The loop leaves lastChecked at the index of the last ticked bill, and
				// firstUnchecked at the first unticked one or at list.size() when none is
				// unticked.
				int lastChecked=0;
				int firstUnchecked=list.size();
				// The fee is read from the displayed total, which pay keeps in step with the
				// selection; empty text counts as 0.
				double fee = allprice.getText().length() == 0 ? 0 : Double.valueOf(allprice.getText().toString());
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).isFlag()){
						lastChecked = i;
					}else{
						if(firstUnchecked == list.size()){
							firstUnchecked = i;
						}
						
					}
				}
				if(fee > 0 ){
				// 账单须按顺序选择
				if((firstUnchecked - lastChecked >= 0) | (lastChecked == list.size() +1)){
					submit(submitUrl);
				}else{
					Toast toast = Toast.makeText(MainPaycostDetailActivity.this, "尚有账单未选择", Toast.LENGTH_SHORT);
					toast.show();
				}
				}else{
					Toast toast = Toast.makeText(MainPaycostDetailActivity.this, "请选择缴费费账单", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	/**
	 * 点击事件
	 * @param v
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
	public void submit(String url) {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		// 开关为true
		if (switchbutton.isChecked()) {
			invoice = "2";
			params.put("invoice", invoice);

		} else {
			invoice = "1";
			params.put("invoice", invoice);
		}
		params.put("proprietorId", proprietorId);
		// totalFee is the displayed text, so it carries the rounding done in pay or onCreate.
		params.put("totalFee", allprice.getText().toString());
		params.put("paymentType", "1");
		params.put("tableList", tableList);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(content);

					String msg = responseJson.getString("msg");

					if (msg.equals("success")) {
						String data = responseJson.getString("data");
						// data is a JSON string holding orderId and propertyorderId. Both,
						// together with the submitted values, go to MainPaySubmitActivity, and
						// this screen stays on the back stack.
						JSONObject Json = new JSONObject(data);
						orderId = Json.getString("orderId");
						propertyorderId = Json.getString("propertyorderId");
						Intent intent = new Intent(MainPaycostDetailActivity.this, MainPaySubmitActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("paymentType", "1");
						intent.putExtra("propertyorderId", propertyorderId);
						intent.putExtra("invoice", invoice);
						intent.putExtra("tableList", tableList);
						intent.putExtra("totalFee", allprice.getText().toString());
						startActivity(intent);
					} else {
						Toast toast = Toast.makeText(MainPaycostDetailActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MainPaycostDetailActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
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
	public void pay(int position) {
		// position is not used: the total and tableList are rebuilt from scratch over all items on
		// each call.
		price = 0.0;
		tableList = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFlag()) {
				price = price + Double.parseDouble(list.get(i).getPropertyFee());
				tableList = tableList + list.get(i).getPropertycostId() + ",";
			}
		}
		// With nothing ticked, tableList is empty and substring(0, -1) throws. The catch then
		// skips the rounding, leaving tableList "" and price 0.0. With fees 10.5 and 20.25 ticked,
		// price becomes 30.75 and the string holds both ids.
		try {
			tableList = tableList.substring(0, tableList.length() - 1);
			DecimalFormat df   = new DecimalFormat("#.00"); 

			double dou = Double.valueOf(df.format(price));
			price =dou ;
		} catch (Exception e) {
		}
		allprice.setText(String.valueOf(price));
		adapter.notifyDataSetChanged();

	}
}

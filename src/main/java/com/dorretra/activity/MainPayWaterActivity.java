/*
 * Lists the water bills passed in by the caller, keeps a running total of the bills the user
 * ticks, and submits the chosen bills to the server to create an order before handing off to
 * MainPaySubmitActivity. The total lives in the allprice text and the selected bill ids in
 * tableList. onCreate seeds both from the intent, the adapter's pay callback recomputes them on
 * each tick, and submit reads them when posting. The footer holding the total and the submit
 * button is inflated separately and attached to the ListView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.sliding.AbSlidingButton;
import com.example.dorretra.R;
import com.dorretra.adapter.MainPaywaterDetailAdapter;
import com.dorretra.entity.Property;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPayWaterActivity extends Activity implements MainPaywaterDetailAdapter.MypaywaterOnclickInterface{

	TextView title,textaddress,allprice;// 提示文字
	TextView delete;
	Button submit;
	RelativeLayout titcket;
	String proprietorId ,spcity,spcounty, spfloor,spdoor,waterTotalPrice,propertyorderId,orderId;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	AbSlidingButton switchbutton;
	ListView listpost;
	/**
	 * Static, so every onCreate replaces it; the adapter and pay() both work on this same list,
	 * and pay() reads each item's flag.
	 */
	public static List<Property> list = new ArrayList<Property>();
	private MainPaywaterDetailAdapter adapter = null;
	private AbHttpUtil mAbHttpUtil = null;
	Double price;
	/**
	 * tableList holds the chosen water ids joined with commas, always ending in a trailing comma.
	 */
	String tableList="",waterUrl = "https://api.example/app/payproperty/savePropertyOrder";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paycost_detail_layout);
		// Footer views are looked up through footerView, not the activity, because the footer is
		// inflated without a parent and only added to the list later.
		View footerView = LayoutInflater.from(this).inflate(R.layout.main_paycost_detail_bottom, null);
		titcket = (RelativeLayout) footerView.findViewById(R.id.titcket);
		listpost=(ListView) findViewById(R.id.listpost);
		textaddress=(TextView) findViewById(R.id.textaddress);
		title = (TextView) findViewById(R.id.title);
		allprice=(TextView) footerView.findViewById(R.id.allprice);
		submit=(Button) footerView.findViewById(R.id.submit);
		title.setText("缴纳水费");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		mySharedPreferences = getSharedPreferences("dorretra",
				MainPayWaterActivity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
	    proprietorId=mySharedPreferences.getString("proprietorId", "");
	    spcity = mySharedPreferences.getString("city", "");
		spcounty= mySharedPreferences.getString("communityname","");
		spfloor= mySharedPreferences.getString("spfloor","");
		spdoor= mySharedPreferences.getString("spdoor","");
		// The address is shown only when all four stored parts are non-empty; the single |
		// evaluates every test before negating.
		if(!(spcity.equals("") |spcounty.equals("")|spfloor.equals("")|spdoor.equals("")))
			 {
			 textaddress.setText(spcity+spcounty+spfloor+spdoor);	
			 }
		Intent intent =this.getIntent();		
		try {//设置水费订单总金额
			waterTotalPrice =intent.getStringExtra("waterTotalPrice");
			//保留两位小数
			 DecimalFormat df = new DecimalFormat("#.00");
			 try {
			    // Same rounding as on the submit screen: "12.5" formats to "12.50" and is stored
			    // as "12.5"; if parsing fails, the raw extra is shown.
			    double dou = Double.valueOf(df.format(Double.valueOf(waterTotalPrice)));
				 waterTotalPrice =String.valueOf(dou);
			} catch (Exception e) {
			}		
			 allprice.setText(waterTotalPrice);
		}catch (Exception e) {
		}
		
		// Every bill passed in adds its water id at first, so ids 5 and 8 give "5,8,".
		list  = (List<Property>) (getIntent().getSerializableExtra("list"));
	       //设置接口数据
			if(list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					tableList=tableList+list.get(i).getWaterId()+",";
				}	
				tableList.substring(0,tableList.length());	
			}
			else {
				Toast toast = Toast.makeText(MainPayWaterActivity.this, "暂无待缴数据",
						Toast.LENGTH_SHORT);
				toast.show();
			}				   
			adapter = new MainPaywaterDetailAdapter(this, list);// ListView适配器
			adapter.setOnclickinterface(this);
			listpost.setAdapter(adapter);
			// The footer's titcket row is hidden before the footer is attached.
			titcket.setVisibility(View.INVISIBLE);
			listpost.addFooterView(footerView);
            
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Submission needs a positive numeric total: empty text is rejected before
				// parsing, and a 0.0 total fails the > 0 test.
				if(allprice.getText().length()>0 && Double.valueOf(allprice.getText().toString())>0)
				{
					submit(waterUrl);
				}
				else {
					Toast toast = Toast.makeText(MainPayWaterActivity.this, "请选择水费账单",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Creates the order on the server from the displayed total and tableList, always with invoice
	 * "1" and paymentType "2". On msg "success" it forwards the returned orderId and
	 * propertyorderId to MainPaySubmitActivity, which reads orderId as its out_trade_no.
	 */
	public void submit(String url) {

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		AbRequestParams params = new AbRequestParams();
		params.put("invoice", "1");//是否需要发票
		params.put("proprietorId", proprietorId);
		params.put("totalFee", allprice.getText().toString());
		params.put("paymentType", "2");
		params.put("tableList", tableList);

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg = responseJson.getString("msg");
					if(msg.equals("success")){
						String data = responseJson.getString("data");
						JSONObject Json = new JSONObject(data);
						orderId = Json.getString("orderId");
						propertyorderId=Json.getString("propertyorderId");
						Intent intent = new Intent(MainPayWaterActivity.this,MainPaySubmitActivity.class);
						intent.putExtra("propertyorderId", propertyorderId);
						intent.putExtra("orderId", orderId);
						intent.putExtra("paymentType", "2");
						intent.putExtra("tableList", tableList);
						intent.putExtra("totalFee", allprice.getText().toString());
						startActivity(intent);
					}
					else {
						Toast toast = Toast.makeText(MainPayWaterActivity.this, msg,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MainPayWaterActivity.this, "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}

	/**
	 * Adapter callback for a row tick; position is ignored, and the total and tableList are
	 * rebuilt from scratch over all flagged bills. Example: flagged fees "10.5" and "3.25" give
	 * 13.75, shown as "13.75"; with none flagged, 0.0 formats to ".00" and shows "0.0", which the
	 * submit check rejects. A non-numeric fee ends the loop and keeps the partial sum.
	 */
	@Override
	public void pay(int position) {
		price=0.00;
		tableList="";
		try {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).isFlag()){
					list.get(i).isFlag();
					price=price+Double.parseDouble(list.get(i).getWaterFee());
					tableList=tableList+list.get(i).getWaterId()+",";
				}			
			}
			tableList.substring(0,tableList.length());
		} catch (Exception e) {
		}
		DecimalFormat df = new DecimalFormat("#.00");
		try {
			 double dou = Double.valueOf(df.format(price));
			 price =dou;
		} catch (Exception e) {
		}	
		allprice.setText(String.valueOf(price));
		// Redraws the rows from the same list after the total changes.
		adapter.notifyDataSetChanged();
	}
}

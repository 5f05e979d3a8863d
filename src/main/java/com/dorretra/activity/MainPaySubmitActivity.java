/*
 * Confirms a property or water bill payment and carries it through Alipay or WeChat Pay. onCreate
 * reads the order number, amount and type from the launching intent, shows the amount and
 * preselects Alipay. The pay click posts the order to the app server, which returns either an
 * Alipay order string or WeChat prepay fields. Alipay runs on a worker thread and reports back
 * through mHandler. A WeChat payment is treated as finished only when a broadcast with action 物业订单
 * reaches mBroadcastReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package com.dorretra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.sliding.AbSlidingButton;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.AuthResult;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.dorretra.R;
import com.dorretra.adapter.MainPaycostDetailAdapter;
import com.dorretra.entity.Neighbors;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPaySubmitActivity extends AbActivity{

	TextView title,textmoney;// 提示文字
	ImageView imagsure, imagealisure;
	TextView delete;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	AbSlidingButton switchbutton;
	public static List<Neighbors> neighbors = new ArrayList<Neighbors>();
	private MainPaycostDetailAdapter adapter = null;
	private AbHttpUtil mAbHttpUtil = null;
	String alipayUrl = "https://api.example/app/alipay/pay";
	String weixinUrl = "https://api.example/app/wx/pay";
	/**
	 * Filled by getprepareid from the server's WeChat response; weixinpay copies them into the
	 * PayReq, so it must run only after that parse.
	 */
	private String orderId, timeSign, payDTO, paySign, totalFee,prepayId,partnerId, package1,nonceStr,out_trade_no,
	billId,payType,propertyorderId,paymentType;
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries a payV2 result map, and SDK_AUTH_FLAG
	 * carries an authorization result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private IWXAPI api;
	/**
	 * Alipay order string returned by the server in getalipay; alipay() passes it unchanged to
	 * payV2.
	 */
	private String orderInfo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pay_submit_layout);
		title = (TextView) findViewById(R.id.title);
		textmoney=(TextView) findViewById(R.id.textmoney);
		title.setText("确认订单");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		imagealisure=(ImageView) findViewById(R.id.imagealisure);
		imagsure=(ImageView) findViewById(R.id.imagsure);
		Intent intent =this.getIntent();
		// Created in onCreate, before any pay click, so getprepareid and weixinpay can register
		// the app and send requests on this one instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
		try {//接受引用传过来的参数
			 // The caller's orderId extra becomes out_trade_no, the number sent to both pay
			 // endpoints and shown on the success screen.
			 out_trade_no  = intent.getStringExtra("orderId");
			 totalFee  = intent.getStringExtra("totalFee");
			 propertyorderId=intent.getStringExtra("propertyorderId");
			 paymentType=intent.getStringExtra("paymentType");
			 //保留两位小数
			 DecimalFormat df = new DecimalFormat("#.00");
			 // The round trip through DecimalFormat and double caps the amount at two decimals but
			 // drops trailing zeros: "7" formats to "7.00" and is stored as "7.0", and "0.5"
			 // formats to ".50" and becomes "0.5". A missing or non-numeric extra throws here, and
			 // the empty catch leaves totalFee as received.
			 double dou = Double.valueOf(df.format(Double.valueOf(totalFee)));
			 totalFee =String.valueOf(dou);
			 String tableList=paymentType;
			 String orderRef=propertyorderId;
			 System.out.println("111");
		} catch (Exception e) {
		}
		try {
			textmoney.setText(totalFee+"¥");
		} catch (Exception e) {
		}
		mySharedPreferences = getSharedPreferences("dorretra",
				MainPaySubmitActivity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// Alipay is the default; the pay case checks these selected flags, so WeChat is used only
		// after imagsure is tapped.
		imagealisure.setSelected(true);
		registerBoradcastReceiver();
	}

	@Override
	public void back(View view) {
		// Dispatches clicks by view id; the two image cases act as a radio pair by always setting
		// one selected and the other not.
		switch (view.getId()) {
		case R.id.imageback:// 取消
			finish();
			break;
		case R.id.imagsure:// 微信
			imagsure.setSelected(true);	
			imagealisure.setSelected(false);	
			break;
		case R.id.imagealisure:// 支付宝
			imagsure.setSelected(false);	
			imagealisure.setSelected(true);				  
			break;
		case R.id.pay://支付
			if(imagealisure.isSelected())
			{
				getalipay(alipayUrl);
			}else if (imagsure.isSelected())
			{
				// The WeChat path passes the current totalFee and zero points as arguments, while
				// getalipay reads the fields itself.
				getprepareid(weixinUrl, totalFee, 0);
			}		
			break;
		default:
			break;
		}
	}
	
	//支付宝支付异步
		public void alipay() {
			// payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result
			// map goes back through mHandler instead of touching views here.
			final Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MainPaySubmitActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.i("msp", result.toString());

					// Wrapping the map in a Message lets handleMessage, which runs on the main
					// looper, show Toasts and start activities.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}


		/**
		 * Built in a field initializer while the activity is constructed on the main thread, so
		 * the no-argument Handler binds to the main looper.
		 */
		private Handler mHandler = new Handler() {
			@Override
			@SuppressWarnings("unused")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// Sends the same four extras as mBroadcastReceiver, so
						// MainPaySuccessActivity gets the same data whichever provider was used.
						Intent intent = new Intent(MainPaySubmitActivity.this,MainPaySuccessActivity.class);
						intent.putExtra("totalFee", totalFee);
						intent.putExtra("out_trade_no", out_trade_no);
						intent.putExtra("paymentType", paymentType);
						intent.putExtra("propertyorderId", propertyorderId);
						String orderRef=propertyorderId+paymentType;
						startActivity(intent);
						Toast.makeText(MainPaySubmitActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainPaySubmitActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(MainPaySubmitActivity.this,
								"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(MainPaySubmitActivity.this,
								"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
				}
			};
		};
		
		/**
		 * Asks the server to create the Alipay order for out_trade_no and totalFee. Only a
		 * response whose msg is "success" reaches alipay(); any other msg is shown as a Toast, and
		 * unparsable JSON is only logged.
		 */
		public void getalipay(String url ) {

			mAbHttpUtil = AbHttpUtil.getInstance(this);
			mAbHttpUtil.setTimeout(10000);

			AbRequestParams params = new AbRequestParams();
			params.put("out_trade_no", out_trade_no);
			params.put("totalFee", totalFee);
			params.put("payType", "2");
			params.put("points",0);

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
							// orderInfo must be set before alipay() starts, because the worker
							// thread reads this field.
							orderInfo = responseJson.getString("data");	
							alipay();
						}
						else {
							Toast toast = Toast.makeText(MainPaySubmitActivity.this, msg,
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast toast = Toast.makeText(MainPaySubmitActivity.this, "加载失败,请检查网络",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});

		}
		
		/**
		 * Requests WeChat prepay data, sending the amount from the parameter and out_trade_no as
		 * billId; a progress dialog covers the request from onStart to onFinish.
		 */
		public void getprepareid(String url,String totalfee, int points) {

			mAbHttpUtil = AbHttpUtil.getInstance(this);
			mAbHttpUtil.setTimeout(10000);
			AbRequestParams params = new AbRequestParams();
			params.put("totalFee", totalfee);
			params.put("billId", out_trade_no);	
			params.put("payType", "2");
			params.put("points", points);	

			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					AbDialogUtil.showProgressDialog(MainPaySubmitActivity.this, 0,"正在获取网络数据...");

				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(MainPaySubmitActivity.this);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject responseJson = new JSONObject(content);
						String msg = responseJson.getString("msg");
						if(msg.equals("success")){
							// data and payDTO are nested JSON encoded as strings, so each is
							// parsed again; a missing key throws JSONException and weixinpay is
							// skipped.
							String data = responseJson.getString("data");
							JSONObject datajson = new JSONObject(data);
							orderId = datajson.getString("orderId");
							// totalFee is replaced by the server's value, and that value is what
							// the success screen later shows.
							totalFee=datajson.getString("totalFee");
							payDTO = datajson.getString("payDTO");
							JSONObject payDTOjson = new JSONObject(payDTO);
							prepayId = payDTOjson.getString("prepayId");
							paySign = payDTOjson.getString("paySign");
							timeSign = payDTOjson.getString("timeSign");
							nonceStr = payDTOjson.getString("nonceStr");
							partnerId = payDTOjson.getString("partnerId");
							package1 = payDTOjson.getString("package1");
							
							WXAPIFactory.createWXAPI(MainPaySubmitActivity.this,null);
							try {
								api.registerApp("YOUR_WECHAT_APP_ID");
								// Stores payflag "1" with a synchronous commit before the WeChat
								// request is sent.
								editor.putString("payflag", "1");
								editor.commit();
							} catch (Exception e) {
								
							}
							weixinpay();
						}
						else {
							Toast toast = Toast.makeText(MainPaySubmitActivity.this, msg,
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast toast = Toast.makeText(MainPaySubmitActivity.this, "加载失败,请检查网络",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});

		}

	/**
	 * Copies the fields parsed in getprepareid into a PayReq and sends it through api; this method
	 * returns no outcome, and this activity learns of success only through mBroadcastReceiver.
	 */
	public void weixinpay()
	{
		PayReq request = new PayReq();
		
		request.appId = "YOUR_WECHAT_APP_ID";
		
		request.partnerId = partnerId;
		
		request.prepayId = prepayId;
	
		request.packageValue = package1;
		
		request.nonceStr = nonceStr;
		
		request.timeStamp = timeSign;
		
		request.sign = paySign;
		
		api.sendReq(request);
	}
	
	/*
	 * 广播接收者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the action is 物业订单 and the pay extra equals 缴费, then opens the
			// success screen with the same extras as the Alipay path.
			String action = intent.getAction();
			String paysuccess = intent.getStringExtra("pay");
			if (action.equals("物业订单") && paysuccess.equals("缴费")) {
				Intent intent1 = new Intent(MainPaySubmitActivity.this,MainPaySuccessActivity.class);
				intent1.putExtra("totalFee", totalFee);
				intent1.putExtra("out_trade_no", out_trade_no);
				intent1.putExtra("paymentType", paymentType);
				intent1.putExtra("propertyorderId", propertyorderId);
				startActivity(intent1);
				Toast.makeText(MainPaySubmitActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*
	 * 注册广播接收者
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("物业订单");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver( mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver( mBroadcastReceiver, myIntentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; leaving the receiver registered would leak this
		// activity.
		unregisterReceiver( mBroadcastReceiver);//消除广播
		super.onDestroy();
	}
}

/*
 * Lets the user pay a service order through Alipay or WeChat Pay, optionally offsetting part of
 * the price with points. onCreate reads the fee, exchange percentage and bill id from the
 * launching intent, starts fetching the user's point balance, and wires a switch whose listener
 * previews the reduced price. back() handles taps: image1 and image2 pick WeChat or Alipay, and
 * submit works out the amount and points, then posts them to the server. The server reply fills
 * fields consumed by weixinpay() or alipay(). Alipay's result returns through mHandler; a
 * broadcast registered in onCreate and unregistered in onDestroy signals payment completion.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayOrderActivity extends AbActivity {
	/**
	 * Action string that the broadcast receiver listens for, and also the only action it accepts
	 * in onReceive.
	 */
	private final String ACTION_NAME = "服务订单";
	String wxpayUrl = "https://shop-server.example/app/wx/pay";
	String alipayUrl = "https://shop-server.example/app/alipay/pay";
	String poinsUrl = "https://shop-server.example/app/points/totalPoints";
	ImageView image1, image2;
	/**
	 * Fields from timeSign to packageValue are filled by getprepareid's reply and read by
	 * weixinpay, so they hold values only after a successful WeChat request.
	 */
	String timeSign, totalFee, partnerId, prepayId, paySign, nonceStr, packageValue, billId, payDTO, feeflag;
	String configDTO, orderId, appId, signature;
	TextView title, delete, allprice1, price;
	TextView textpoints,textpoints1;
	EditText editprice;
	LinearLayout linearfee;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private IWXAPI api;
	private String orderInfo = "";
	private AbHttpUtil mAbHttpUtil = null;
	String userId;
	/**
	 * allpoins is the point balance in currency units, i.e. the raw count divided by 100; it stays
	 * 0 until getallpoins' reply arrives. truefee is the parsed fixed fee and remains 0 while the
	 * fee is the pending placeholder.
	 */
	private double allpoins,truefee;
	/**
	 * Multiplier applied to the fee in both the preview and the submit paths; the point branches
	 * compare fee times this value against allpoins.
	 */
	private double exchangePercentage;
	/**
	 * Mirrors the switch's checked state so that submit knows whether points were requested.
	 */
	boolean flag;
	
	/**
	 * Created on the main thread along with the activity, so messages sent from the Alipay worker
	 * thread are handled on the UI thread where toasts and activity starts are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyPayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					// A successful payment leaves this screen for the order list; finish() removes
					// it from the back stack.
					Intent intent = new Intent(MyPayOrderActivity.this, MyOrderActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(MyPayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(MyPayOrderActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(MyPayOrderActivity.this,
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
	 * Message codes that tell handleMessage which SDK result map is in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pay_order_layout);

		linearfee = (LinearLayout) findViewById(R.id.linearfee);
		allprice1 = (TextView) findViewById(R.id.allprice1);
		textpoints = (TextView) findViewById(R.id.textpoints);
		textpoints1 = (TextView) findViewById(R.id.textpoints1);
		price = (TextView) findViewById(R.id.price);
		image2 = (ImageView) findViewById(R.id.image2);
		image1 = (ImageView) findViewById(R.id.image1);
		// The WeChat API object made here is the one registered in getprepareid and used by
		// weixinpay to send the pay request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		editprice = (EditText) findViewById(R.id.editprice);
		switchbutton = (AbSlidingButton) findViewById(R.id.switchbutton);
		switchbutton.setImageResource(R.drawable.mypayorder_bottom1, R.drawable.mypayorder_frame, R.drawable.mypayorder_mask,
				R.drawable.mypayorderswitch, R.drawable.mypayorderswitch);
		title = (TextView) findViewById(R.id.title);
		title.setText("付款");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		// totalFee is either a number or the pending-fee placeholder string; the placeholder means
		// the user must type the amount into editprice.
		totalFee = intent.getStringExtra("totalFee");
		exchangePercentage = Double.valueOf(intent.getStringExtra("exchangePercentage"));
		allprice1.setText("¥  " + totalFee);
		billId = intent.getStringExtra("billId");
		// Alipay is the default method, so submit pays via Alipay unless image1 is tapped.
		image2.setSelected(true);
		//判断是否有费用
		if (!totalFee.equals("费用待估")) {
				truefee = Double.valueOf(totalFee);
		price.setText("¥  " + totalFee);
		linearfee.setVisibility(View.GONE);
		}
		// 获取当前用户userid
		mySharedPreferences = getSharedPreferences("dorretra", Context.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		userId = mySharedPreferences.getString("userid", "");
		// Asynchronous; until it answers, allpoins is 0, so turning the switch on shows the
		// insufficient-points text.
		getallpoins(poinsUrl);
		switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is set before validation, and setChecked(false) below re-fires this
				// listener, which then resets flag and the labels.
				flag = isChecked;
				if (isChecked) {
					if (allpoins>0.03) {
						if (totalFee.equals("费用待估")) {
							if (editprice.getText().toString().equals("")) {
								switchbutton.setChecked(false);
								Toast toast = Toast.makeText(MyPayOrderActivity.this, "您还未输入金额", Toast.LENGTH_SHORT);	
								toast.show();
							}else {
								// Prefixing "0" lets input such as ".5" parse as 0.5, while "5"
								// becomes "05", which is still 5.
								double doutruefee =  Double.valueOf("0" + editprice.getText().toString());
								 if (doutruefee>0.01) {
									 try {
										 // Branch where the points do not exceed fee times
										 // percentage, so every point is spent: e.g. fee 100,
										 // percentage 0.9, points 5 gives 90-5 > 0, so the price
										 // is 95 and 500 points are shown.
										 if (exchangePercentage*doutruefee-allpoins>0) {
												double  truefee1 = Double.valueOf( doutruefee)-allpoins;
												price.setText(String.valueOf(truefee1));
												textpoints.setText("可用"+String.valueOf(allpoins*100)+"积分抵"+"¥"+String.valueOf(allpoins));
												textpoints1.setText("-¥"+String.valueOf(allpoins));
											}else {
												// Otherwise the price becomes the fee times the
												// percentage, rounded by "#.00" to two places; the
												// gap between fee and price is what the labels show
												// as the point deduction.
												DecimalFormat df = new DecimalFormat("#.00");
												double exfee =  doutruefee*exchangePercentage ;
												double dou =  Double.valueOf(df.format(exfee));
												double truefee1 = Double.valueOf(df.format(doutruefee-dou));
												double truepoints = Double.valueOf(df.format(doutruefee-truefee1));
												textpoints.setText("可用"+String.valueOf(truefee1*100)+"积分抵"+"¥"+String.valueOf(truefee1));
												textpoints1.setText("-¥"+String.valueOf(truefee1));
												price.setText(String.valueOf(dou));
											}
									} catch (Exception e) {
									}
							    }else {
									switchbutton.setChecked(false);
									Toast toast = Toast.makeText(MyPayOrderActivity.this, "金额需大于0.01", Toast.LENGTH_SHORT);	
									toast.show();
								}
							}
						}else {
							try {
									// Same two branches as the typed-amount case but using
									// truefee; e.g. fee 10, percentage 0.9, points 20 gives 9-20 <
									// 0, so the price is 9.0 and the deduction is 1.0, shown as
									// 100.0 points.
									if (truefee>0.01) {
										if (truefee*exchangePercentage-allpoins>0) {
											DecimalFormat df = new DecimalFormat("#.00");
											double  truefee1 = truefee-allpoins;
											truefee1 = Double.valueOf(df.format(truefee1));
											price.setText(String.valueOf(truefee1));
											textpoints.setText("可用"+String.valueOf(allpoins*100)+"积分抵"+"¥"+String.valueOf(allpoins));
											textpoints1.setText("-¥"+String.valueOf(allpoins));
										}else {
											DecimalFormat df = new DecimalFormat("#.00");
											double dou =  Double.valueOf(df.format(truefee*exchangePercentage));
											double truefee1 = Double.valueOf(df.format(dou));
											double truepoints = truefee-truefee1;
											truepoints = Double.valueOf(df.format(truepoints));
											textpoints.setText("可用"+String.valueOf(truepoints*100)+"积分抵"+"¥"+String.valueOf(truepoints));
											textpoints1.setText("-¥"+String.valueOf(truepoints));
											price.setText(String.valueOf(truefee1));
										}
									}else {
										switchbutton.setChecked(false);
										Toast toast = Toast.makeText(MyPayOrderActivity.this, "金额需大于0.01", Toast.LENGTH_SHORT);	
										toast.show();
									}
							} catch (Exception e) {
							}
						}
					}else {
						textpoints.setText("积分不足,不可用作抵扣");
						textpoints1.setText("-¥0.0");
						price.setText(totalFee);
					}	
					
				}else {
					textpoints.setText("未使用积分");
					textpoints1.setText("-¥0.0");
					price.setText(totalFee);
				}
			}

		});
		registerBoradcastReceiver();
	}

	/**
	 * 事件监听
	 */

	@Override
	public void back(View view) {
		switch (view.getId()) {
		case R.id.image1:
			image1.setSelected(true);
			image2.setSelected(false);
			break;
		case R.id.image2:
			image1.setSelected(false);
			image2.setSelected(true);

			break;
		// Submit recomputes the amount instead of reading the preview, then passes the point count
		// in hundredths (allpoins 5.0 becomes 500) along with the amount as a string.
		case R.id.paysubmit:
			DecimalFormat df = new DecimalFormat("#.00");
			if (totalFee.equals("费用待估")) {
				if (editprice.getText().toString().equals("")) {
					Toast toast = Toast.makeText(MyPayOrderActivity.this, "金额不能为空", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// A zero or empty amount is rejected here; the amount is then rounded to two
					// decimals before any point arithmetic.
					if (Double.valueOf("0" + editprice.getText().toString()) > 0) {
						double alltruefee = Double.valueOf(editprice.getText().toString() );
						alltruefee = Double.valueOf(df.format(alltruefee));
						if (flag) {
							if (allpoins>0.01) {
								// Mirrors the preview: spend all points when fee times percentage
								// exceeds them, otherwise charge fee times percentage and spend
								// the rounded remainder as points.
								if (exchangePercentage*alltruefee-allpoins>0) {
									alltruefee = alltruefee-allpoins;
							alltruefee = Double.valueOf(df.format(alltruefee));
							price.setText(String.valueOf(alltruefee));
								// Math.round guards against floating error, e.g. 4.99*100 =
								// 498.99999… rounds to 499 rather than truncating to 498.
								int i = (int) Math.round(allpoins*100);
		
									if (image2.isSelected()) {
										getalipay(alipayUrl, String.valueOf(alltruefee) , i);
									}else if (image1.isSelected()) {
										getprepareid(wxpayUrl, String.valueOf(alltruefee) , i);
									}
							}else {
								double  truefee1 =  alltruefee*exchangePercentage ;
								double  truepoints = Double.valueOf(df.format(alltruefee-truefee1));
								truefee1 = Double.valueOf(df.format(truefee1));
								price.setText(String.valueOf(truefee1));
								int i = (int) Math.round(truepoints*100);
								if (image2.isSelected()) {
									getalipay(alipayUrl, String.valueOf(truefee1) , i);
								}else if (image1.isSelected()) {
									getprepareid(wxpayUrl, String.valueOf(truefee1) , i);
								}
							}
							}else {
								// Unchecking the switch also resets the preview labels through its
								// listener.
								switchbutton.setChecked(false);
								Toast toast = Toast.makeText(MyPayOrderActivity.this, "积分不足", Toast.LENGTH_SHORT);
								toast.show();
							}
							
						}else {
							price.setText(String.valueOf(alltruefee));
							if (image2.isSelected()) {
								getalipay(alipayUrl, String.valueOf(alltruefee) , 0);
							}else if (image1.isSelected()) {
								getprepareid(wxpayUrl, String.valueOf(alltruefee) , 0);
							}
						}
						
					}else {
						Toast toast = Toast.makeText(MyPayOrderActivity.this, "金额不能为0", Toast.LENGTH_SHORT);
						toast.show();
					} 
				}
			}else {
					if (flag) {
						if (allpoins>0.03) {
							if (truefee*exchangePercentage-allpoins>0) {
							double alltruefee = Double.valueOf(truefee )-allpoins;
							alltruefee = Double.valueOf(df.format(alltruefee));
							price.setText(String.valueOf(alltruefee));
								int i = (int) Math.round(allpoins*100);
	
									if (image2.isSelected()) {
										getalipay(alipayUrl, String.valueOf(alltruefee) , i);
									}else if (image1.isSelected()) {
										getprepareid(wxpayUrl, String.valueOf(alltruefee) , i);
									}
							}else {
								double alltruefee = Double.valueOf(truefee );
								double  truefee1 =   Double.valueOf(df.format(alltruefee*exchangePercentage));;
								double  truepoints = alltruefee-truefee1;
								 truepoints = Double.valueOf(df.format(truepoints));
								price.setText(String.valueOf(truefee1));
								int i = (int) Math.round(truepoints*100);
								if (image2.isSelected()) {
									getalipay(alipayUrl, String.valueOf(truefee1) , i);
								}else if (image1.isSelected()) {
									getprepareid(wxpayUrl, String.valueOf(truefee1) , i);
								}
							}
							}else {
								switchbutton.setChecked(false);
								Toast toast = Toast.makeText(MyPayOrderActivity.this, "积分不足", Toast.LENGTH_SHORT);	
								toast.show();
								
							}

						}else {
						// Without points the original fee string is sent unchanged, with 0 points.
						price.setText(totalFee);
						if (image2.isSelected()) {
							getalipay(alipayUrl, totalFee , 0);
						}else if (image1.isSelected()) {
							getprepareid(wxpayUrl, String.valueOf(totalFee) , 0);
						}
					}
				
			}
			
			break;
		case R.id.imageback:
			finish();
			break;

		default:
			break;
		}
	}

	// 微信支付
	public void getprepareid(String url,  String totalFees, int points) {
		// 获取http对象
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		mAbHttpUtil.setTimeout(10000);

		AbRequestParams params = new AbRequestParams();

		params.put("totalFee", totalFees);
		params.put("billId", billId);
		params.put("payType", "1");
		params.put("points", points);
		// onStart shows a progress dialog and onFinish removes it, so the dialog closes on both
		// success and failure.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);

					String msg = responseJson.getString("msg");

					if (msg.equals("success")) {
						String data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						orderId = datajson.getString("orderId");
						datajson.getString("totalFee"); // totalFee stays the order's fee, which a retry pays from
						payDTO = datajson.getString("payDTO");
						JSONObject payDTOjson = new JSONObject(payDTO);
						prepayId = payDTOjson.getString("prepayId");
						paySign = payDTOjson.getString("paySign");
						timeSign = payDTOjson.getString("timeSign");
						nonceStr = payDTOjson.getString("nonceStr");
						partnerId = payDTOjson.getString("partnerId");
						packageValue = payDTOjson.getString("package1");
						
						WXAPIFactory.createWXAPI(MyPayOrderActivity.this, null);
						api.registerApp("YOUR_WX_APP_ID");
						
						// Records the payment channel in shared preferences before handing control
						// to WeChat, so code reading "payflag" after WeChat returns can tell which
						// kind of payment it was.
						editor.putString("payflag", "2");
						editor.commit();
						weixinpay();
					} else {
						Toast toast = Toast.makeText(MyPayOrderActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
				// 显示进度框
				AbDialogUtil.showProgressDialog(MyPayOrderActivity.this, 0, "正在获取网络数据...");
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				// 移除进度框
				AbDialogUtil.removeDialog(MyPayOrderActivity.this);
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MyPayOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}

		});
	}

	// 支付宝获取订单信息
	public void getalipay(String url, String totalFees, int points) {
		// 获取http对象
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		mAbHttpUtil.setTimeout(10000);

		AbRequestParams params = new AbRequestParams();

		params.put("out_trade_no", billId);
		params.put("totalFee", totalFees);
		params.put("payType", "1");
		params.put("points", points);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);

					String msg = responseJson.getString("msg");

					if (msg.equals("success")) {
						// Stored in a field because alipay() reads it from its worker thread
						// rather than taking it as an argument.
						orderInfo = responseJson.getString("data");

						alipay();
					} else {
						Toast toast = Toast.makeText(MyPayOrderActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MyPayOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}

	// 微信支付所需参数
	public void weixinpay() {
		// Builds the WeChat request from fields set in getprepareid's success path, so it must run
		// only after that reply has been parsed.
		PayReq request = new PayReq();

		request.appId = "YOUR_WX_APP_ID";

		request.partnerId = partnerId;

		request.prepayId = prepayId;

		request.packageValue = packageValue;

		request.nonceStr = nonceStr;

		request.timeStamp = timeSign;

		request.sign = paySign;

		api.sendReq(request);

	}

	/**
	 * 支付宝支付业务
	 *
	 */
	public void alipay() {

		// payV2 blocks until the Alipay flow ends, so it runs on a separate thread; its result map
		// is then posted to mHandler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(MyPayOrderActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	//查询所有的积分
	public void getallpoins(String url) {
		// 获取http对象
		mAbHttpUtil = AbHttpUtil.getInstance(this);

		mAbHttpUtil.setTimeout(10000);

		AbRequestParams params = new AbRequestParams();

		params.put("userId", userId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);

					String msg = responseJson.getString("msg");

					if (msg.equals("success")) {
						allpoins = Double.valueOf(responseJson.getString("data"))/100;
						textpoints.setText("可用"+allpoins*100+"积分抵"+"¥"+allpoins);
						
					} else {
						Toast toast = Toast.makeText(MyPayOrderActivity.this, msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast toast = Toast.makeText(MyPayOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}
	private AbSlidingButton switchbutton;
	/**
	 * Registered in onCreate; onDestroy unregisters it, so the two calls must stay paired or the
	 * receiver outlives the activity.
	 */
	public void registerBoradcastReceiver() {

		// 注册广播

		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction(ACTION_NAME);

		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}
	// 收到服务订单支付完成的广播后跳转到订单列表

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String payFlag = intent.getStringExtra("pay");
			// Only a broadcast with this action and a "pay" extra equal to the service marker
			// closes the screen and opens the order list.
			if (action.equals(ACTION_NAME)&&payFlag.equals("服务")) {
				Intent intent1 = new Intent(MyPayOrderActivity.this, MyOrderActivity.class);
				startActivity(intent1);
				finish();
			}

		}

	};
	/**
	 * Unregisters the receiver added in onCreate before the base class tears the activity down.
	 */
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}

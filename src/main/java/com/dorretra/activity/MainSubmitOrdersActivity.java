/*
 * Shows an order confirmation screen for one service and submits the booking. onCreate reads the
 * saved address parts and user id from the "dorretra" preferences and the serviceId from the
 * intent. It then asks the server for the service's photo, name and price, and sets the booking
 * date to today. back() handles every click: it changes the quantity and total, opens the date and
 * time wheel pickers, starts the address picker and submits the order. onActivityResult stores the
 * picked address text and addressId, and submitorder sends that addressId with the order. On a
 * successful submit it opens the success screen with the returned formId and closes itself.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.example.dorretra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单activity
 */
public class MainSubmitOrdersActivity extends AbActivity {

	EditText editcontent; // 留言内容
	ImageView images1; // 服务图片
	TextView textdetails, address, reduce, textnum, detailtime, // 详细时间
			texttime, // 预约时间
			count, // 1 上边
			price, allprice, add, title;
	TextView delete;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Address parts read once in onCreate; they are joined for display only when all four are
	 * non-empty.
	 */
	String spcity, spcounty, spfloor, spdoor, userId;
	String orderUrl = "http://api.example/app/booking/toOrder/page";
	String submitUrl = "http://api.example/app/booking/makeOrder";
	/**
	 * Set from the makeOrder response and passed to MainReservationSuccessActivity as the "formId"
	 * extra.
	 */
	String formId;
	/**
	 * Sent unchanged as "1" with every submit.
	 */
	String orderType = "1";
	/**
	 * number, message, offerDate and offerTime are copied from the views when submitorder runs.
	 * addressId is set only by onActivityResult, so it stays null until an address is picked.
	 */
	String number, message, offerDate, offerTime, serviceId, addressId;
	/**
	 * Display height in pixels, used to size the wheel pickers: height/4 per wheel and height/35
	 * extra item height, e.g. 1920 gives 480 and 54.
	 */
	int height; // 屏幕高度
	private AbHttpUtil mAbHttpUtil = null;
	protected ImageLoader imageLoader;// 加载图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_submit_orders_layout);
		editcontent = (EditText) findViewById(R.id.editcontent);
		images1 = (ImageView) findViewById(R.id.images1);
		textdetails = (TextView) findViewById(R.id.textdetails);
		address = (TextView) findViewById(R.id.address);
		reduce = (TextView) findViewById(R.id.reduce);
		textnum = (TextView) findViewById(R.id.textnum);

		detailtime = (TextView) findViewById(R.id.detailtime);
		texttime = (TextView) findViewById(R.id.texttime);

		count = (TextView) findViewById(R.id.count);
		price = (TextView) findViewById(R.id.price);
		allprice = (TextView) findViewById(R.id.allprice);
		add = (TextView) findViewById(R.id.add);

		title = (TextView) findViewById(R.id.title);
		title.setText("确认订单");

		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);

		mySharedPreferences = getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		spcity = mySharedPreferences.getString("city", "");
		spcounty = mySharedPreferences.getString("communityname", "");
		spfloor = mySharedPreferences.getString("spfloor", "");
		spdoor = mySharedPreferences.getString("spdoor", "");
		userId = mySharedPreferences.getString("userid", "");

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		// Must be read before orderdata runs, because the request sends serviceId.
		serviceId = intent.getStringExtra("serviceId");
		// 拼接地址
		if (!(spcity.equals("") | spcounty.equals("") | spfloor.equals("")
				| spdoor.equals(""))) {
			address.setText(spcity + spcounty + spfloor + spdoor);
		}

		// The request runs asynchronously; the price and name views fill in later in onSuccess.
		orderdata(orderUrl);
		// 获取当前时间
		Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		texttime.setText(year + "-" + month + "-" + day);

	}

	@Override
	public void back(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.add:
			try {
				// The quantity is updated before the price is parsed. If the price text is not an
				// integer (the "pending estimate" label, or a decimal), the multiplication throws
				// after the quantity change, so the total keeps its old value. Example: price
				// "50", quantity 1 becomes 2 and the total shows "x 100".
				int num = Integer.parseInt(textnum.getText().toString());
				num = num + 1;
				textnum.setText(String.valueOf(num));
				count.setText("x " + String.valueOf(num));
				int pricescount = num * Integer.parseInt(price.getText().toString());
				allprice.setText("x " + String.valueOf(pricescount));
			} catch (Exception e) {

			}

			break;
		case R.id.reduce:
			try {
				int num = Integer.parseInt(textnum.getText().toString());
				// Quantity never goes below 0. The catch shows the same toast, which also fires
				// after a successful decrement when the price text is not an integer.
				if (num > 0) {
					num = num - 1;

					textnum.setText(String.valueOf(num));
					count.setText("x " + String.valueOf(num));
					int pricescount = num
							* Integer.parseInt(price.getText().toString());
					allprice.setText("x " + String.valueOf(pricescount));
				} else {
					Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
							"数量为0了，不能再减了", Toast.LENGTH_LONG);
					t.show();
				}
			} catch (Exception e) {
				Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
						"数量为0了，不能再减了", Toast.LENGTH_LONG);
				t.show();
			}

			break;
		case R.id.imageback:
			finish();
			break;

		case R.id.texttime: // 预约时间
			// A fresh picker view is inflated on each click and kept in the field; the chosen date
			// is written into texttime.
			mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
			initWheelDate(mTimeView1, texttime);
			AbDialogUtil.showDialog(mTimeView1, Gravity.BOTTOM);
			break;
		case R.id.detailtime: // 详细时间
			mTimeView3 = mInflater.inflate(R.layout.choose_two, null);
			initWheelTime2(mTimeView3, detailtime);
			AbDialogUtil.showDialog(mTimeView3, Gravity.BOTTOM);
			break;
		case R.id.line1:
			// Request code 1; onActivityResult does not check the request code, so any returning
			// activity is treated as the address picker.
			intent = new Intent(MainSubmitOrdersActivity.this,
					MyCollectAddressActivity.class);
			MainSubmitOrdersActivity.this.startActivityForResult(intent, 1);

			break;

		case R.id.sub:
			// Today is formatted and parsed back, which gives today at midnight, so a date equal
			// to today passes. Example: today chosen means time equals currentdate, so the order
			// is submitted. If parsing fails, only the stack trace is printed and nothing is sent.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date curDate = new Date(System.currentTimeMillis());
				Date time = dateFormat.parse(texttime.getText().toString());
				String format = dateFormat.format(curDate);
				Date currentdate = dateFormat.parse(format);
				if (time.getTime() >= currentdate.getTime()) {
					// 提交订单
					submitorder(submitUrl);
				} else {
					Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
							"预约时间需大于当前时间", Toast.LENGTH_SHORT);
					t.show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	// 上门服务开始加载
	public void orderdata(String orderurl) {
		// Shares the AbHttpUtil instance with submitorder; timeout is 10000 ms.
		mAbHttpUtil = AbHttpUtil.getInstance(MainSubmitOrdersActivity.this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("serviceId", serviceId);
		mAbHttpUtil.post(orderurl, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// 解析返回的数据
				try {
					JSONObject jsonobject = new JSONObject(content);

					// 返回msg为success代表成功
					String msg = jsonobject.getString("msg");
					// Response shape: "msg" must be "success", and "data" holds a JSON object as a
					// string. Any other msg is shown as a toast.
					if (msg.equals("success")) {
						// 获取data数据
						String data = jsonobject.getString("data");
						JSONObject Json = new JSONObject(data);
						// 获取图片链接
						try {
							imageLoader = ImageLoader.getInstance();
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.test)
									.showImageForEmptyUri(R.drawable.test)
									.showImageOnFail(R.drawable.test)
									.cacheInMemory(true).cacheOnDisk(true)
									.build();

							String str = Json.getString("photo");
							// Backslashes in the photo path become forward slashes before loading;
							// the built-in test image shows while loading, on an empty URI and on
							// failure.
							String url1 = str.replace("\\", "/");
							System.out.println(url1);
							imageLoader.displayImage(url1, images1, options);
						} catch (Exception e) {

						}
						try {
							// 获取订单详情页面的信息
							if (Json.getString("servicePrice").equals("0")) {
								price.setText("费用待估");
							} else {
								price.setText(Json.getString("servicePrice"));
							}
							textdetails.setText(Json.getString("serviceName"));
							String num = textnum.getText().toString();
							// This local String shadows the price TextView field for the rest of
							// this try block; the setText calls above still reach the field.
							String price = Json.getString("servicePrice");
							if (Json.getString("servicePrice").equals("0")) {
								allprice.setText("费用待估");
							} else {
								allprice.setText(""
										+ String.valueOf("x " + Integer
												.parseInt(num)
												* Double.valueOf(price)));
							}

						} catch (Exception e) {

						}
					} else {
						Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
								msg, Toast.LENGTH_SHORT);
						t.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// 失败，调用

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				t.show();

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

		});
	}
	
	//提交订单
	public void submitorder(String submiturl) {
		// Reads the current view values at call time, so any edits made after choosing the date
		// are included.
		mAbHttpUtil = AbHttpUtil.getInstance(MainSubmitOrdersActivity.this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		number = textnum.getText().toString();
		message = editcontent.getText().toString();
		offerDate = texttime.getText().toString();
		offerTime = detailtime.getText().toString();
		params.put("orderType", orderType);
		params.put("userId", userId);
		params.put("serviceId", serviceId);
		params.put("number", number);
		params.put("offerDate", offerDate);
		params.put("offerTime", offerTime);
		params.put("message", message);
		// A null addressId throws here and is caught, so addressId is omitted both when no address
		// was picked and when it is empty.
		try {
			if (!addressId.equals("")) {
				params.put("addressId", addressId);
				System.out.println(addressId);
			}
		} catch (Exception e) {
		}
		mAbHttpUtil.post(submiturl, params, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// 解析返回的数据
				try {
					JSONObject jsonobject = new JSONObject(content);

					// 返回msg为success代表成功
					String msg = jsonobject.getString("msg");
					if (msg.equals("success")) {
						// 获取data数据
						String data = jsonobject.getString("data");
						JSONObject datajson = new JSONObject(data);
						// finish() after starting the success screen removes this screen from the
						// back stack.
						formId = datajson.getString("formId");
						Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
								"提交成功", Toast.LENGTH_SHORT);
						t.show();
						Intent intent = new Intent(
								MainSubmitOrdersActivity.this,
								MainReservationSuccessActivity.class);
						intent.putExtra("formId", formId);
						startActivity(intent);
						finish();
					} else {
						Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
								msg, Toast.LENGTH_SHORT);
						t.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// 失败，调用

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast t = Toast.makeText(MainSubmitOrdersActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				t.show();

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

		});
	}

	// 预约时间
	public void initWheelDate(View mDateView, TextView mText) {
		// Today's date is passed as the initial selection and as the start year; the remaining
		// arguments go straight to AbWheelUtil.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		AbWheelView mWheelViewY = (AbWheelView) mDateView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView
				.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView
				.findViewById(R.id.wheelView3);

		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		// The casts need each wheel's parent in choose_three to be a LinearLayout, or a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mWheelViewY
				.getLayoutParams();
		linearParams.height = height / 4;
		mWheelViewY.setLayoutParams(linearParams);
		mWheelViewY.setAdditionalItemHeight(height / 35);

		LinearLayout.LayoutParams linearParamsM = (LinearLayout.LayoutParams) mWheelViewM
				.getLayoutParams();
		linearParamsM.height = height / 4;
		mWheelViewM.setLayoutParams(linearParamsM);
		mWheelViewM.setAdditionalItemHeight(height / 35);

		LinearLayout.LayoutParams linearParamsd = (LinearLayout.LayoutParams) mWheelViewD
				.getLayoutParams();
		linearParamsd.height = height / 4;
		mWheelViewD.setLayoutParams(linearParamsd);
		mWheelViewD.setAdditionalItemHeight(height / 35);

		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		AbWheelUtil.initWheelDatePicker(MainSubmitOrdersActivity.this, mText,
				mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year,
				month, day, year, 120, false);
	}

	// 初始化详细时间
	public void initWheelTime2(View mTimeView, TextView mText) {
		// Sizes the two wheels of choose_two the same way as the date picker; AbWheelUtil writes
		// the chosen time into mText.
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mWheelViewMM
				.getLayoutParams();
		linearParams.height = height / 4;
		mWheelViewMM.setLayoutParams(linearParams);
		mWheelViewMM.setAdditionalItemHeight(height / 35);
		mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		LinearLayout.LayoutParams linearParamsh = (LinearLayout.LayoutParams) mWheelViewHH
				.getLayoutParams();
		linearParamsh.height = height / 4;
		mWheelViewHH.setLayoutParams(linearParamsh);
		mWheelViewHH.setAdditionalItemHeight(height / 35);
		mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		AbWheelUtil.initWheelTimePicker2(MainSubmitOrdersActivity.this, mText,
				mWheelViewMM, mWheelViewHH, okBtn, cancelBtn, 1, 1, true);
	}

	/**
	 * Hold the most recently inflated picker views; they are replaced on each click.
	 */
	private View mTimeView1 = null;
	private View mTimeView3 = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (!data.getStringExtra("commnity").equals("")) {
				address.setText(data.getStringExtra("commnity"));
			}
			if (!data.getStringExtra("addressId").equals("")) {
				addressId = data.getStringExtra("addressId");
			}

		} catch (Exception e) {
		}
	}
}

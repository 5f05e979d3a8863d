/*
 * Shows one service's details: posts the serviceId from the launching Intent to a detail endpoint,
 * then fills in the photo, name, price, order count, an HTML description in a WebView and a list
 * of evaluations. Two tabs switch between the evaluation list and the WebView. The order button
 * checks the stored user and proprietor ids before opening the order screen, and the phone button
 * offers to dial a stored number. Those stored values come from the "dorretra" preferences in
 * onCreate and are read again in onResume, so values changed while another screen was in front
 * apply on return.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dorretra.adapter.MainServiceDetailsAdapter;
import com.dorretra.entity.Service;
import com.dorretra.utils.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainServiceDetailsActivity  extends AbActivity{
	/**
	 * Static, so it outlives any one activity instance; each successful load clears and refills
	 * it, and the evaluation adapter is built over it.
	 */
	public static List<Service> list = new ArrayList<Service>();
	TextView title,ordercount,details1;
	ImageView imagedetail;//服务图片
	TextView evaluation,services,price,delete;//评价   服务     价格  删除
	Button online;		//我要下单(在线客服)
	Button phone;
	NoScrollListView listview;//评价列表
	WebView webview;//服务详情
	protected ImageLoader imageLoader;
	private MainServiceDetailsAdapter mainservicedetailsadapter = null;
	String serviceId;
	String serviceUrl = "http://service-host.example/app/service/detail/page";
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	private AbHttpUtil mAbHttpUtil = null;
	String providerPhone = "";
	/**
	 * Read from the "propertyPhone" preference; both shown in the dial dialog and dialed.
	 */
	String phonenumber;
	/**
	 * Preferences default to "", so the equals checks in back never meet null from a missing key.
	 */
	String proprietorId,userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_service_details_layout);
		imagedetail = (ImageView)findViewById(R.id.imagedetail);
		ordercount = (TextView) findViewById(R.id.ordercount);
		details1 = (TextView) findViewById(R.id.details1);
		price = (TextView)findViewById(R.id.price);
		listview = (NoScrollListView)findViewById(R.id.listview);
		webview = (WebView)findViewById(R.id.webview);
	
        webview.getSettings().setDisplayZoomControls(false);//隐藏缩放按钮
        webview.getSettings().setJavaScriptEnabled(true);   // 设置支持javascript脚本
        webview.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
		
        evaluation = (TextView)findViewById(R.id.evaluation);
		services = (TextView)findViewById(R.id.services);
		// The services tab starts selected; back flips this flag between the two tabs.
		services.setSelected(true);
		title = (TextView)findViewById(R.id.title);
		title.setText("服务详情");
		delete = (TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		
		online = (Button)findViewById(R.id.online);
		phone = (Button)findViewById(R.id.phone);
		
		mySharedPreferences = getSharedPreferences("dorretra", MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		phonenumber = mySharedPreferences.getString("propertyPhone", "");
		proprietorId = mySharedPreferences.getString("proprietorId", "");
		userId = mySharedPreferences.getString("userid","");
		
		
		
		online.setSelected(true);
		
	
    	// Must be read before getservicedata, which sends it as the request's only parameter.
    	serviceId = this.getIntent().getStringExtra("serviceId");
    	getservicedata(serviceUrl);
		
		
	}

	@Override
	public void back(View view) {
		// One click handler for several views, dispatched on the clicked view's id; unknown ids
		// fall through to default and do nothing.
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		// Evaluation tab: shows the list and hides the description, the reverse of the services
		// case.
		case R.id.evaluation:				  //评价   
			listview.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			services.setSelected(false);
			evaluation.setSelected(true);
			// the adapter only exists once the details have loaded
			if (mainservicedetailsadapter != null) {
				mainservicedetailsadapter.notifyDataSetChanged();
			}
			break;
		case R.id.services:					//服务
			listview.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			services.setSelected(true);
			evaluation.setSelected(false);
			break;
		case R.id.online://我要下单
			online.setSelected(true);
			phone.setSelected(false);
			// Re-read here so a proprietor id stored since the last onResume still counts.
			proprietorId = mySharedPreferences.getString("proprietorId", "");
			// An empty userId sends the user to LoginActivity instead of ordering.
			if (!userId.equals("")) {
				// Empty or "0" both count as not yet certified and open MyOwnerActivity with flag
				// true; any other id opens the order screen for this serviceId.
				if (proprietorId.equals("") | proprietorId.equals("0")) {
					Toast toast = Toast.makeText(this, "请先业主认证", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent(this, MyOwnerActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);
					} else {
					Intent intent = new Intent(this,MainSubmitOrdersActivity.class);
					intent.putExtra("serviceId", serviceId);
					startActivity(intent);
					}
			}else {
				Toast toast = Toast.makeText(this, "请先绑定手机", Toast.LENGTH_SHORT);
				toast.show();
				Intent intent3 = new Intent(this, LoginActivity.class);
				startActivity(intent3);
			}
			
			break;
		case R.id.phone://客服电话
			online.setSelected(false);
			phone.setSelected(true);
			// The stored number is the dialog's message, so the user sees it before confirming.
			AbDialogUtil.showAlertDialog(this, "联系客服",phonenumber,
					new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							// Dials only when the number is neither empty nor the literal text
							// "null"; ACTION_DIAL opens the dialer with the number filled in
							// rather than placing the call.
							if (!phonenumber.equals("") & !phonenumber.equals("null")) {
							Intent intent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:" + phonenumber));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							} else {
								Toast toast = Toast.makeText(
										MainServiceDetailsActivity.this, "网络加载失败",
										Toast.LENGTH_SHORT);
								toast.show();

							}
						}

						@Override
						public void onNegativeClick() {
							// Declining only shows a cancelled toast; the button stays selected.
							AbToastUtil.showToast(
									MainServiceDetailsActivity.this, "已取消");
						}
					});
			break;
		default:
			break;
		}
	}
	/**
	 * Sets the timeout on the shared client, then posts serviceId; the listener below runs when
	 * the response arrives and does all the view updates.
	 */
	public void getservicedata(String url){
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("serviceId", serviceId);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			

			@Override
			public void onSuccess(int statusCode, String content) {
				 JSONObject msgJson,datajson,Json;
				 try {
					msgJson = new JSONObject(content);
					 String msg = msgJson.getString("msg");
					 if (msg.equals("success")) {
						 String data = msgJson.getString("data");
						 datajson = new JSONObject(data);
						 String model = datajson.getString("model");
						 Json = new JSONObject(model);
						 // Own try block so a missing photo or providerPhone key skips only the
						 // image, not the list or text; if photo is missing, providerPhone is not
						 // read either.
						 try {
							 imageLoader = ImageLoader.getInstance();
							 DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.back)
								.showImageForEmptyUri(R.drawable.back)
								.showImageOnFail(R.drawable.back)
								.cacheInMemory(true)
								.cacheOnDisk(true)
							    .build();
							 String photoUrl1 = Json.getString("photo");
							 providerPhone = Json.getString("providerPhone");
							 // Turns backslash paths into URL form, e.g. "img\a.jpg" becomes
							 // "img/a.jpg".
							 String photoUrl2 = photoUrl1.replace("\\", "/");
							 imageLoader.displayImage(photoUrl2, imagedetail, options);
						 } catch (Exception e) {
						 }
						 String comment = datajson.getString("comment");
						 JSONObject Json1 = new JSONObject(comment);
						 JSONArray mjsonArray = Json1.getJSONArray("content");
						 // Cleared first so a repeated load does not duplicate evaluations. A
						 // missing field in any entry throws to the outer catch, leaving the list
						 // partly filled and the text and adapter unset.
						 list.clear();
						 for (int i = 0; i < mjsonArray.length(); i++) {
							 JSONObject jsonMdl = new JSONObject(mjsonArray.getString(i));
							 Service service = new Service();
							 service.setQualityPoint(jsonMdl.getString("qualityPoint"));
							 service.setUserName(jsonMdl.getString("userName"));
							 service.setAttitudePoint(jsonMdl.getString("attitudePoint"));
							 service.setUserPhoto(jsonMdl.getString("userPhoto"));
							 service.setEvaluationContent(jsonMdl.getString("evaluationContent"));
							 service.setEvaluationTime(jsonMdl.getString("evaluationTime"));
							 list.add(service);
						}
						 // Separate try so a missing text field still lets the adapter be attached
						 // below.
						 try {
						 price.setText(Json.getString("servicePrice"));
						 details1.setText(Json.getString("serviceName"));
						 // For example, orderCount 12 shows "已预约12次".
						 ordercount.setText("已预约" + Json.getString("orderCount") + "次");
						 System.out.println("Json.getString" + Json.getString("description"));
						 // The description is treated as HTML with no base URL, decoded as UTF-8.
						 webview.loadDataWithBaseURL(null,Json.getString("description"),"text/html", "utf-8", null);
						} catch (Exception e) {
						}
						 // A new adapter on every success; until one exists, back's evaluation
						 // case skips notifyDataSetChanged.
						 mainservicedetailsadapter = new MainServiceDetailsAdapter(MainServiceDetailsActivity.this, list);
						 listview.setAdapter(mainservicedetailsadapter);
					}else {
						Toast.makeText(MainServiceDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					// Malformed JSON is only logged; the user gets no toast in this case.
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
				// Only transport failures reach here; a non-success msg is toasted in onSuccess
				// instead.
				Toast toast = Toast.makeText(MainServiceDetailsActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
				
			}

	        });
	}

	
	
	@Override
	protected void onResume() {
		// Re-reads the three ids; any exception is swallowed, keeping the previous values.
		try {
			mySharedPreferences = getSharedPreferences("dorretra", MODE_PRIVATE);
			proprietorId = mySharedPreferences.getString("proprietorId", "");
			phonenumber = mySharedPreferences.getString("propertyPhone", "");
			userId = mySharedPreferences.getString("userid","");
		} catch (Exception e) {
		}		
		
		super.onResume();
	}
	
}

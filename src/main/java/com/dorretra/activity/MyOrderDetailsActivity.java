/*
 * Shows the details of one order. onCreate binds the views, reads "formId" from the launching
 * intent and posts it to the order-detail endpoint. The success callback parses the JSON reply and
 * fills the text fields, hides rows whose value reads as "null", and uses the status code to
 * choose which sections and buttons show. exchangePercentage, totalFee and billId stay null until
 * that reply is parsed; back() then forwards them to the payment screen.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.entity.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailsActivity extends Activity {

	TextView formNo, orderTime, acceptTime, serviceName, administrativeDivision, offerTime;
	TextView contactPhone, textPrice, textpay, textpaytime;
	TextView contactName, message, title, textconment, serviceNumber;
	TextView servicePrice, comenttime, delete, evaluationNumber,unitprice,allprice;
	ImageView photo;
	Button buttonevaluation;
	/**
	 * Set from the detail reply: exchangePercentage and totalFee are copied from the reply, and
	 * billId is taken from "formNo".
	 */
	String formId,totalFee,exchangePercentage,billId;
	/**
	 * Rows that the reply callback hides or shows depending on which values are present and on the
	 * order status.
	 */
	RelativeLayout rlphone, rlpay, rlevaluation,rlperson,rladdress,lineartime,linearpaytime,linearway,linearmoney;
	List<Service> list = new ArrayList<Service>();
	String orderUrl = "https://orders.example/app/my/order/detail/page";
	RatingBar flag1, flag2;
	protected ImageLoader imageLoader;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_details_layout);
		// These three rows are bound here instead of in initview, and that must happen before
		// orderdetail because the callback may hide them.
		rlperson=(RelativeLayout) findViewById(R.id.rlperson);
		rladdress=(RelativeLayout) findViewById(R.id.rladdress);
		rlphone=(RelativeLayout) findViewById(R.id.rlphone);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单详情");
		delete = (TextView) findViewById(R.id.delete);
		// The delete action is hidden on this screen.
		delete.setVisibility(View.INVISIBLE);
		// Must run before orderdetail so every view the callback touches is already bound.
		initview();
		formId = getIntent().getStringExtra("formId");
		orderdetail(orderUrl);

	}

	/**
	 * One click handler, shared by the back image, the pay button and the evaluation button, that
	 * dispatches on the clicked view's id.
	 */
	public void back(View v) {
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;
		
		case R.id.buttonpay:
			Intent intent = new Intent(MyOrderDetailsActivity.this,MyPayOrderActivity.class);
			// When the total shows the placeholder (fee parsed below 0.01), the payment screen
			// gets that text instead of the raw fee, such as "0".
			if(allprice.getText().toString().equals("费用待估")){
				totalFee = "费用待估";
			}
			intent.putExtra("exchangePercentage", exchangePercentage);
			intent.putExtra("totalFee", totalFee);
			intent.putExtra("billId", billId);
			startActivity(intent);
			break;
			
			case R.id.buttonevaluation:
        Intent intent2 = new Intent(MyOrderDetailsActivity.this,MyEvaluationOrderActivity.class);
		// The evaluation screen receives only formId to identify the order.
		intent2.putExtra("formId", formId);
		startActivity(intent2);
	    break;
		default:
			break;

		}
	}

	/**
	 * Binds every remaining view by id. It needs setContentView to have run first, or findViewById
	 * returns null.
	 */
	public void initview() {

		flag1 = (RatingBar) findViewById(R.id.flag1);
		flag2 = (RatingBar) findViewById(R.id.flag2);
		comenttime = (TextView) findViewById(R.id.comenttime);
		textconment = (TextView) findViewById(R.id.textconment);
		buttonevaluation = (Button) findViewById(R.id.buttonevaluation);
		rlevaluation = (RelativeLayout) findViewById(R.id.rlevaluation);
		rlpay = (RelativeLayout) findViewById(R.id.rlpay);
		photo = (ImageView) findViewById(R.id.photo);
		linearmoney =(RelativeLayout) findViewById(R.id.linearmoney);
		linearway =(RelativeLayout) findViewById(R.id.linearway);
		linearpaytime =(RelativeLayout) findViewById(R.id.linearpaytime);
		lineartime =(RelativeLayout) findViewById(R.id.lineartime);
		acceptTime = (TextView) findViewById(R.id.acceptTime);
		textpaytime = (TextView) findViewById(R.id.textpaytime);
		textpay = (TextView) findViewById(R.id.textpay);
		textPrice = (TextView) findViewById(R.id.textPrice);
		formNo = (TextView) findViewById(R.id.formNo);
		orderTime = (TextView) findViewById(R.id.orderTime);
		evaluationNumber = (TextView) findViewById(R.id.evaluationNumber);
		contactName = (TextView) findViewById(R.id.contactName);
		serviceName = (TextView) findViewById(R.id.serviceName);
		servicePrice = (TextView) findViewById(R.id.servicePrice);
		contactPhone = (TextView) findViewById(R.id.contactPhone);
		administrativeDivision = (TextView) findViewById(R.id.administrativeDivision);
		offerTime = (TextView) findViewById(R.id.offerTime);
		message = (TextView) findViewById(R.id.message);
		serviceNumber = (TextView) findViewById(R.id.serviceNumber);
		unitprice = (TextView) findViewById(R.id.unitprice);
		allprice = (TextView) findViewById(R.id.allprice);
		

	}

	// 订单详情获取
	public void orderdetail(String url) {
		// Timeout is 10000 ms. The reply arrives later in the listener below, after onCreate has
		// returned.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("formId", formId);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			};

			@Override
			public void onFinish() {

			}
			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					// Expected reply shape: a top-level "msg" and a "data" string that holds a
					// nested JSON object. Any msg other than "success" is shown as a toast and
					// nothing on screen is updated.
					JSONObject responseJson = new JSONObject(content);
					String msgdata = responseJson.getString("msg");
					if (!msgdata.equals("success")) {
						Toast toast = Toast.makeText(MyOrderDetailsActivity.this,
								msgdata, Toast.LENGTH_SHORT);
						toast.show();
						return;
					}
					String Jdata = responseJson.getString("data");

					final JSONObject taskJson = new JSONObject(Jdata);
					// Each inner try swallows its own exceptions, so a missing key skips only the
					// rest of that group. If "exchangePercentage", "formNo", "fee" or
					// "contactName" is missing, this outer try skips everything down to the status
					// block.
					try{
					exchangePercentage = taskJson.getString("exchangePercentage");
					formNo.setText(taskJson.getString("formNo"));
					totalFee = taskJson.getString("fee");
					billId = taskJson.getString("formNo");
					// A JSON null read through getString comes back as the text "null", which is
					// why values are compared with that string.
					if(taskJson.getString("contactName").equals("null")){
						rlperson.setVisibility(View.GONE);
					}else{
					   contactName.setText(taskJson.getString("contactName"));
				}
					try{
					serviceName.setText(taskJson.getString("serviceName"));
					orderTime.setText(taskJson.getString("orderTime"));
					// Only the exact string "0" gets the placeholder here; a value such as "0.00"
					// is caught by the numeric check further down.
					if(taskJson.getString("fee").equals("0")){
						servicePrice.setText("费用待估");
						textPrice.setText("费用待估");
					}else{
					servicePrice.setText(taskJson.getString("fee"));
					textPrice.setText(taskJson.getString("fee"));
					}
					}catch(Exception e){}

					try{
						boolean flag1 = !taskJson.getString("administrativeDivision").equals("null");
						boolean flag2 = !taskJson.getString("address").equals("null");
						// Both parts must be present. The division and address are then joined
						// without a separator; otherwise the whole address row is hidden.
						if(flag1&flag2){
							administrativeDivision.setText(taskJson.getString("administrativeDivision")+taskJson.getString("address"));
						}else{
							rladdress.setVisibility(View.GONE);
						}
					
					}catch(Exception e){}
					try{
					offerTime.setText(taskJson.getString("offerTime"));
					// The same "null" test decides whether the phone row stays visible; a null
					// message just clears the text.
					if(!taskJson.getString("contactPhone").equals("null")){
						contactPhone.setText(taskJson.getString("contactPhone"));
					}else{
						rlphone.setVisibility(View.GONE);
					}
					if(taskJson.getString("message").equals("null")){
						message.setText("");
					}else{
					message.setText(taskJson.getString("message"));
					}
					}catch(Exception e){}
             try{
					
					// Any value below 0.01, such as "0" or "0.005", shows the placeholder. A
					// non-numeric string throws NumberFormatException and skips the rest of this
					// group, serviceNumber included.
					if(Double.valueOf(taskJson.getString("servicePrice"))<0.01){
						unitprice.setText("费用待估");
					}else{
					unitprice.setText(taskJson.getString("servicePrice"));
					}
					if(Double.valueOf(taskJson.getString("fee"))<0.01){
						allprice.setText("费用待估");
					}else{
						allprice.setText(taskJson.getString("fee"));
					}
					// For example, a serviceNumber of "3" is shown as "X 3".
					serviceNumber.setText("X " +taskJson.getString("serviceNumber"));
					}catch(Exception e){}
			try{
		         	if(!taskJson.getString("acceptTime").equals("null")){ 
			           acceptTime.setText(taskJson.getString("acceptTime"));
		         	}else{
		         		lineartime.setVisibility(View.GONE);
		         	}
		          // Rows for accept time and pay time are hidden when the reply has no value for
		          // them.
		          if(!taskJson.getString("payTime").equals("null")){ 
			           textpaytime.setText(taskJson.getString("payTime"));
		         	}else{
		         		linearpaytime.setVisibility(View.GONE);
		         	}
		          if(!taskJson.getString("payWay").equals("0")){ //0是线下支付 1 是线上支付
		          	textpay.setText("在线支付");
		          }else{
		          	linearway.setVisibility(View.GONE);
		          }
			} catch(Exception e){}
					}catch(Exception e){}

			try{
				  // Status 0 (processing) hides money, evaluation and pay. Status 1 (accepted)
				  // shows only the pay row. Status 2 (finished) shows money plus either the
				  // evaluation area or the evaluate button. Status 3 (closed) shows money only.
				  // Any other status leaves the layout defaults.
				  if(taskJson.getString("status").equals("0")){ 
			        	//处理中
			        	evaluationNumber.setText("处理中");
			        	linearmoney.setVisibility(View.GONE);
			        	rlevaluation.setVisibility(View.GONE);
			    		rlpay.setVisibility(View.GONE);
			    		buttonevaluation.setVisibility(View.GONE);
			        			} else if(taskJson.getString("status").equals("1")){
			        				evaluationNumber.setText("已受理");
			        				linearmoney.setVisibility(View.GONE);
			        				 rlevaluation.setVisibility(View.GONE);
			        					rlpay.setVisibility(View.VISIBLE);
				    					buttonevaluation.setVisibility(View.GONE);
					    	} else if(taskJson.getString("status").equals("2")){
				     // An evaluationNumber of "0" means the order has not been rated yet, so the
				     // evaluate button is offered instead of the evaluation area.
				     if(taskJson.getString("evaluationNumber").equals("0")){ //是否有评论
				     	evaluationNumber.setText("待评价");
				     	 rlevaluation.setVisibility(View.GONE);
				     	buttonevaluation.setVisibility(View.VISIBLE);
							} else{
								 evaluationNumber.setText("已完成");
								   rlevaluation.setVisibility(View.VISIBLE);
						        	buttonevaluation.setVisibility(View.GONE);
							}		
							        linearmoney.setVisibility(View.VISIBLE);
						    		rlpay.setVisibility(View.GONE);
						    		// This overwrites the earlier text, so a fee of "0" appears
						    		// here as "¥  0" rather than the placeholder.
						    		textPrice.setText("¥  "+taskJson.getString("fee"));
									
					    	 }else if (taskJson.getString("status").equals("3")){
							        	evaluationNumber.setText("已关闭");
							        	linearmoney.setVisibility(View.VISIBLE);
							        	textPrice.setText(taskJson.getString("fee"));
							        	 rlevaluation.setVisibility(View.GONE);
							        		rlpay.setVisibility(View.GONE);
							        		buttonevaluation.setVisibility(View.GONE);
							       }
				  }catch(Exception e){}
				try {
					// formEvaluation is parsed as a nested object. If it is not one, the
					// constructor throws and the catch leaves the evaluation area as the status
					// branch set it.
					String	formEvaluation = taskJson.getString("formEvaluation"); 
					final JSONObject formEvaluationjson = new JSONObject(formEvaluation);
				     String qualityPoint = formEvaluationjson.getString("qualityPoint");
	                 String attitudePoint = formEvaluationjson.getString("attitudePoint");
					 String evalContent = formEvaluationjson.getString("evalContent");
					 String evalTime = formEvaluationjson.getString("evalTime");
					boolean flag3 = !formEvaluation.equals("");
					boolean flag4 = !formEvaluation.equals("null");
				    if((flag3)&(flag4)){
				    	rlevaluation.setVisibility(View.VISIBLE);
					   comenttime.setText(evalTime);
					   textconment.setText(evalContent);
						// Points are halved with integer division for the rating bars, so 9
						// becomes 4 and 10 becomes 5. setIsIndicator then makes both bars
						// read-only.
						int	  q=Integer.parseInt(qualityPoint)/2;
					      int a = Integer.parseInt(attitudePoint)/2;
					     flag1.setRating(q);
					     flag2.setRating(a);
					     flag1.setIsIndicator(true);
					     flag2.setIsIndicator(true); 
				    }
							
				} catch (Exception e) {}
					// A missing "servicePhoto" throws and lands in the outer JSONException catch.
					// Backslashes become forward slashes, so "img\a.jpg" becomes "img/a.jpg".
					String imagephoto = taskJson.getString("servicePhoto");
					String photourl = imagephoto.replace("\\", "/");
					
					imageLoader=ImageLoader.getInstance();
					// The same drawable serves as the loading, empty-URI and failure image;
					// downloaded photos are cached in memory and on disk.
					DisplayImageOptions options=new DisplayImageOptions.Builder()
			        .showImageOnLoading(R.drawable.back) // 设置图片在加载时显示图
			        .showImageForEmptyUri(R.drawable.back) // 设置图片Uri为空或是错误的时候显示的图片
			        .showImageOnFail(R.drawable.back) // 设置图片加载或解码过程中发生错误显示的图片
			        .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
			        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			        .build();
					imageLoader.displayImage(photourl, photo, options);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On a network failure only this toast appears; every field keeps its layout
				// default.
				Toast toast = Toast.makeText(MyOrderDetailsActivity.this,
						"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	
}

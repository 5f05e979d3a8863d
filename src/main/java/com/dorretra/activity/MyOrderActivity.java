/*
 * Shows the signed-in user's orders on five swipeable pages, each a filtered view of one order
 * list, and opens order details or the payment screen from a row. onCreate builds the pages and
 * loads page 0. After that, a tab tap or a swipe reaches onPageSelected, which points the shared
 * listview and mAbPullToRefreshView fields at the new page and calls orderlist with that page's
 * filter code. orderlist posts userId, refills the static list from the reply and binds a fresh
 * adapter to the current page. pay fetches one order's details and passes its fee and number to
 * the payment screen.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.example.dorretra.R;
import com.dorretra.adapter.MyOrderAdapter;
import com.dorretra.adapter.NeighborsPagerAdapter;
import com.dorretra.entity.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单
 */
@SuppressLint("CutPasteId")
public class MyOrderActivity extends AbActivity implements MyOrderAdapter.MyOrderOnclickInterface,AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	/**
	 * listview always means the list on the page currently shown. It starts as page 0's list and
	 * onPageSelected repoints it, so orderlist and the reply handler only ever fill that one page.
	 */
	ListView listview,listview1,listview2,listview3,listview4;
	/**
	 * One list shared by every page and every adapter. Each load empties and refills it, so it
	 * only holds the rows of the page loaded last. Row clicks and pay index into it by position.
	 */
	public static List<Order> list=new ArrayList<Order>();
	private LayoutInflater inflater;
	public MyOrderAdapter myorderadapter = null;
	TextView title,delete;
	TextView notext,completetext,waittext,closetext,alltext;
	TextView textnodata;
	ImageView imgnodata;
	private ViewPager viewPager;
	/**
	 * first to five are five copies of the same layout. Their views share ids, so each page's list
	 * and refresh view must be looked up under that page's own root.
	 */
	private View first,second, third,four,five,six;
	SharedPreferences mySharedPreferences;
	//当前用户的用户id
	String userId;
	/**
	 * The user's full order list comes back from this one address. The per-page filtering happens
	 * in orderlist, not on the server.
	 */
	String orderUrl="https://api.example/app/my/order/list";
	String orderdetailUrl="https://api.example/app/my/order/detail/page";
	String formId;
	SharedPreferences.Editor editor;
	/**
	 * 总的汇率比例
	 */
	String exchangePercentage;
	/**
	 * 订单总费用
	 */
	String  totalFee;
	/**
	 * 订单编号
	 */
	String billId;
	/** 定义一个HttpUtil对象. */
    private AbHttpUtil mAbHttpUtil = null;
    private List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
	/**
	 * Like listview, this field tracks the current page: onPageSelected reassigns it, and
	 * onFooterLoad and the request's onFinish stop the spinners on whichever view it holds at that
	 * moment.
	 */
	private AbPullToRefreshView mAbPullToRefreshView=null;
	private AbPullToRefreshView mAbPullToRefreshView1=null;
	private AbPullToRefreshView mAbPullToRefreshView2=null;
	private AbPullToRefreshView mAbPullToRefreshView3=null;
	private AbPullToRefreshView mAbPullToRefreshView4=null;
	
	/**
	 * Inflates the five pages and wires all five refresh views to this activity. It reads userId
	 * before the first load, because orderlist posts it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		notext=(TextView) findViewById(R.id.notext);
		completetext=(TextView) findViewById(R.id.completetext);
		waittext=(TextView) findViewById(R.id.waittext);
		closetext=(TextView) findViewById(R.id.closetext);
		alltext=(TextView) findViewById(R.id.alltext);
		textnodata=(TextView) findViewById(R.id.textnodata);
		imgnodata=(ImageView) findViewById(R.id.imgnodata);
		alltext.setSelected(true);
		title=(TextView) findViewById(R.id.title);
		title.setText("我的订单");
		delete=(TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		//获取viewpage
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		getLayoutInflater();
		inflater= LayoutInflater.from(this);
		//为布局找到需要使用的view
		first=inflater.inflate(R.layout.neighbors_circle_fragment_listview, null);
		second=inflater.inflate(R.layout.neighbors_circle_fragment_listview, null);
		third=inflater.inflate(R.layout.neighbors_circle_fragment_listview,null);
		four=inflater.inflate(R.layout.neighbors_circle_fragment_listview,null);
		five=inflater.inflate(R.layout.neighbors_circle_fragment_listview,null);
		// Scoped to first rather than the activity, since every page contains a view with this
		// same id.
		mAbPullToRefreshView = (AbPullToRefreshView)first.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView1 = (AbPullToRefreshView)second.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView2 = (AbPullToRefreshView)third.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView3 = (AbPullToRefreshView)four.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView4 = (AbPullToRefreshView)five.findViewById(R.id.mPullRefreshView);
		listview=(ListView)first.findViewById(R.id.listpost);
		listview1=(ListView)second.findViewById(R.id.listpost);
		listview2=(ListView)third.findViewById(R.id.listpost);
		listview3=(ListView)four.findViewById(R.id.listpost);
		listview4=(ListView)five.findViewById(R.id.listpost);
		//获取下拉刷新组件
		 mAbPullToRefreshView.setOnHeaderRefreshListener(this);
         //获取上拉加载更多组件
	     mAbPullToRefreshView.setOnFooterLoadListener(this);
	     mAbPullToRefreshView1.setOnHeaderRefreshListener(this);
         //获取上拉加载更多组件
	     mAbPullToRefreshView1.setOnFooterLoadListener(this);
	     mAbPullToRefreshView2.setOnHeaderRefreshListener(this);
         //获取上拉加载更多组件
	     mAbPullToRefreshView2.setOnFooterLoadListener(this);
	     mAbPullToRefreshView3.setOnHeaderRefreshListener(this);
         //获取上拉加载更多组件
	     mAbPullToRefreshView3.setOnFooterLoadListener(this);
	     mAbPullToRefreshView4.setOnHeaderRefreshListener(this);
         //获取上拉加载更多组件
	     mAbPullToRefreshView4.setOnFooterLoadListener(this);
	    viewList.add(first);
		viewList.add(second);
		viewList.add(third);
		viewList.add(four);
		viewList.add(five);
		mySharedPreferences= getSharedPreferences("dorretra",MODE_PRIVATE);
		editor=mySharedPreferences.edit();
		// Falls back to an empty string when no user id is stored, and that empty value is still
		// posted.
		userId=mySharedPreferences.getString("userid", "");
		NeighborsPagerAdapter myadapter = new NeighborsPagerAdapter(viewList);
        // The page-change listener is attached only after this block, so page 0 never gets an
        // onPageSelected call for its first display and must load and wire its click handler here.
        try
        {
            viewPager.setAdapter(myadapter);//给ViewPager设置适配器
            //加载列表数据
      		orderlist(orderUrl,4);
      		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
					// Position arg2 indexes the shared list, which at that point holds this page's
					// rows, so the detail screen gets the clicked order's formId.
					intent.putExtra("formId", list.get(arg2).getFormId());
					startActivity(intent);
				}
			});
        }
        catch (Exception e)
        {
              System.out.println("1111");

        }
        
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Page index maps to a filter code passed to orderlist: page 0 gets 4, page 1 gets
				// 0, page 2 gets 1, page 3 gets 2 and page 4 gets 3. Each case highlights one tab,
				// repoints the current-page fields, reloads, then re-attaches the row click
				// handler.
				switch (arg0) {
				//全部
				case 0:
					notext.setSelected(false);
					completetext.setSelected(false);
					waittext.setSelected(false);
					closetext.setSelected(false);
					alltext.setSelected(true);
					listview=(ListView)first.findViewById(R.id.listpost);
					mAbPullToRefreshView=(AbPullToRefreshView)first.findViewById(R.id.mPullRefreshView);
					orderlist(orderUrl,4);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
							intent.putExtra("formId", list.get(arg2).getFormId());
							startActivity(intent);
						}
					});
					break;
				//待确定
				case 1:
					notext.setSelected(true);
					completetext.setSelected(false);
					waittext.setSelected(false);
					closetext.setSelected(false);
					alltext.setSelected(false);
					mAbPullToRefreshView=(AbPullToRefreshView)second.findViewById(R.id.mPullRefreshView);
					listview=(ListView)second.findViewById(R.id.listpost);
					orderlist(orderUrl,0);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
							intent.putExtra("formId", list.get(arg2).getFormId());
							startActivity(intent);
						}
					});
					break;
				//已完成
				case 2:
					notext.setSelected(false);
					completetext.setSelected(true);
					waittext.setSelected(false);
					closetext.setSelected(false);
					alltext.setSelected(false);
					mAbPullToRefreshView=(AbPullToRefreshView)third.findViewById(R.id.mPullRefreshView);
					listview=(ListView)third.findViewById(R.id.listpost);
					orderlist(orderUrl,1);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
							intent.putExtra("formId", list.get(arg2).getFormId());
							startActivity(intent);
						}
					});
					break;
				//待付款
				case 3:
					notext.setSelected(false);
					completetext.setSelected(false);
					waittext.setSelected(true);
					closetext.setSelected(false);
					alltext.setSelected(false);
					mAbPullToRefreshView=(AbPullToRefreshView)four.findViewById(R.id.mPullRefreshView);
					listview=(ListView)four.findViewById(R.id.listpost);
					orderlist(orderUrl,2);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
							intent.putExtra("formId", list.get(arg2).getFormId());
							startActivity(intent);
						}
					});
					break;
				//已关闭
				case 4:
					notext.setSelected(false);
					completetext.setSelected(false);
					waittext.setSelected(false);
					closetext.setSelected(true);
					alltext.setSelected(false);
					mAbPullToRefreshView=(AbPullToRefreshView)five.findViewById(R.id.mPullRefreshView);
					listview=(ListView)five.findViewById(R.id.listpost);
					orderlist(orderUrl,3);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
							Intent intent=new Intent(MyOrderActivity.this,MyOrderDetailsActivity.class);
							intent.putExtra("formId", list.get(arg2).getFormId());
							startActivity(intent);
						}
					});
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0,
					float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * Tab taps only set the highlight and move the pager. Loading happens in onPageSelected once
	 * the pager reports the new page. imageback closes the screen.
	 */
	@Override
	public void back(View v){
		switch (v.getId()) {
		//全部
		case R.id.alltext:
			notext.setSelected(false);
			completetext.setSelected(false);
			waittext.setSelected(false);
			closetext.setSelected(false);
			alltext.setSelected(true);
			viewPager.setCurrentItem(0);	
			break;
		//待确定
		case R.id.notext:
			notext.setSelected(true);
			completetext.setSelected(false);
			waittext.setSelected(false);
			closetext.setSelected(false);
			alltext.setSelected(false);
			viewPager.setCurrentItem(1);
			break;
		//已完成
		case R.id.completetext:
			notext.setSelected(false);
			completetext.setSelected(true);
			waittext.setSelected(false);
			closetext.setSelected(false);
			alltext.setSelected(false);
			viewPager.setCurrentItem(2);
			break;
		//待付款
		case R.id.waittext:
			notext.setSelected(false);
			completetext.setSelected(false);
			waittext.setSelected(true);
			closetext.setSelected(false);
			alltext.setSelected(false);
			viewPager.setCurrentItem(3);
			break;
		//已关闭
		case R.id.closetext:
			notext.setSelected(false);
			completetext.setSelected(false);
			waittext.setSelected(false);
			closetext.setSelected(true);
			alltext.setSelected(false);
			viewPager.setCurrentItem(4);
			break;
		//返回
		case R.id.imageback:
			finish();
			break;
		default:
			break;
		}
		}
		/**
		 * Called back from MyOrderAdapter with a row position. The order is looked up in the
		 * shared list, so the position must belong to the rows bound last.
		 */
		@Override
		public void pay(int position) {
          try {
        	  orderdetail(orderdetailUrl,list.get(position).getFormId());
		} catch (Exception e) {
		}
	}
	//订单列表
	public void orderlist(final String url,final int status) {
		   // Emptied before the request is sent, so a failed or dropped reply leaves the page
		   // blank rather than showing another page's rows.
		   list.clear();
		   // the page being loaded shows the list emptied at once, not rows whose orders are gone
		   if (listview.getAdapter() != null) {
			   ((MyOrderAdapter) listview.getAdapter()).notifyDataSetChanged();
		   }
		   final ListView page = listview;
		    mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.setTimeout(1000 * 10);
            AbRequestParams params = new AbRequestParams();
    		// The only parameter sent is userId. Status filtering is applied to the reply below.
    		params.put("userId", userId);
    		mAbHttpUtil.post(url, params,
    				new AbStringHttpResponseListener() {
    					@Override
    					 // 获取数据成功会调用这里    
    				    public void onSuccess(final int statusCode, final String content) { 	    
    						// a reply for a tab the user has since left is dropped: the new tab's own reply fills the list
    						if (page != listview) {
    							return;
    						}
    						try { 
    							JSONObject responseJson = new JSONObject(content);
    							String msg=responseJson.getString("msg");
    							// Any other msg value is shown to the user as a toast and leaves
    							// the list empty.
    							if (msg.equals("success")) {
    								 // Cleared again because an earlier request for this page may have
    								 // added entries since this request started.
    								 list.clear();
    								 JSONArray jsonArray = responseJson.getJSONArray("data");
    								 for (int i = 0; i < jsonArray.length(); i++) {  
    								 // Each array element is read as a string and parsed again
    								 // into its own object. A missing field makes getString throw,
    								 // and the catch below ends the whole reply.
    								 JSONObject Json = new JSONObject(jsonArray.getString(i));
    							     Order order=new Order();
    							     order.setFormId(Json.getString("formId"));
    							     order.setFormNo(Json.getString("formNo"));
    							     order.setStatus(Json.getString("status"));
    							     order.setServicePhoto(Json.getString("servicePhoto"));
    							     Json.getString("servicePhoto");
    							     order.setServiceName(Json.getString("serviceName"));
    							     order.setServicePrice(Json.getString("servicePrice"));
    							     order.setServiceNumber(Json.getString("serviceNumber"));
    							     order.setEvaluationNumber(Json.getString("evaluationNumber"));
    							     order.setFee(Json.getString("fee"));
    							     
    							     // The filter code picks rows by the server's status and
    							     // evaluationNumber. Code 0 takes status 0 or 1. Code 1 takes
    							     // status 2 with evaluationNumber "0". Code 2 takes status 2
    							     // with "1". Code 3 takes status 3. Code 4 takes all rows. For
    							     // example, status "2" with evaluationNumber "0" appears under
    							     // codes 1 and 4 only.
    							     if (status==0) {
    							    	
										// The single | evaluates both status comparisons before
										// combining them, so the result is the same as with ||.
										if (Integer.parseInt(Json.getString("status"))==0 |Integer.parseInt(Json.getString("status"))==1 ) {
											list.add(order);
										}
									}
    							     
    							     else if (status==1) {
										if (Integer.parseInt(Json.getString("status"))==2 && order.getEvaluationNumber().equals("0")) {
											list.add(order);
										}
									}
    							     else if (status==2) {
    							    	 
    							    	 if (Integer.parseInt(Json.getString("status"))==2 && order.getEvaluationNumber().equals("1")) {
    											list.add(order);
    										}
									}
    							     else if (status==3) {
										if (Integer.parseInt(Json.getString("status"))==3) {
											list.add(order);
										}
									}
    							     else if (status==4) {
    							    	 list.add(order);
									}
    							     
    							    }
    								
    							 // The no-data image and text sit outside the pager, so they
    							 // reflect whichever page was loaded last.
    							 if (list.size()>0) {
								  textnodata.setVisibility(View.GONE);
								  imgnodata.setVisibility(View.GONE);
								 }
    							 
    							 else{

    								
    								 	textnodata.setVisibility(View.VISIBLE);
										imgnodata.setVisibility(View.VISIBLE);
										
									
								 }
    							//订单的具体内容 
    							 myorderadapter = new MyOrderAdapter(MyOrderActivity.this, list);
    							 // A new adapter is built on each load, and the activity itself
    							 // receives its pay callbacks. The adapter is bound to listview,
    							 // which the page check above has confirmed is still the page this
    							 // request was made for.
    							 myorderadapter.setOnclickinterface(MyOrderActivity.this);
    							 //加载到listview
    							 listview.setAdapter(myorderadapter);	
    							 myorderadapter.notifyDataSetChanged();
                                                   				
                              				 }
    						
    							    else {
    									Toast toast=Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT);
    									toast.show();
                                       }
    					         } catch (JSONException e) {
    								 e.printStackTrace();
    							 }
    					}
    					@Override 
    					public void onFailure(int statusCode,String content, Throwable error) {
    						Toast toast=Toast.makeText(MyOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
							toast.show();
    					}
    					@Override
    					public void onStart() {
    					    AbDialogUtil.showProgressDialog(MyOrderActivity.this, 0,"正在获取网络数据...");
    					}
    					@Override
    					public void onFinish() {			
    						// Runs whether the request succeeded or failed, and acts on the
    						// refresh view of the page current at that time.
    						mAbPullToRefreshView.onFooterLoadFinish();
							mAbPullToRefreshView.onHeaderRefreshFinish();
    					    AbDialogUtil.removeDialog(MyOrderActivity.this);
    					}
    				});
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads with the filter of the highlighted tab. Each branch of onPageSelected and back
		// highlights exactly one tab, so one request is sent.
		if (notext.isSelected()==true) {
			orderlist(orderUrl,0);
		}
		if (completetext.isSelected()==true) {
			orderlist(orderUrl,1);
		}
		if (waittext.isSelected()==true) {
			orderlist(orderUrl,2);
		}
		if (closetext.isSelected()==true) {
			orderlist(orderUrl,3);
		}
		if (alltext.isSelected()==true) {
			orderlist(orderUrl,4);
		}
		}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Every load already returns the whole list, so there is nothing more to fetch and the
		// footer spinner is stopped at once.
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	
	//订单详情
	public void orderdetail(String url,final String formId1) {
		    // Posts the order's formId and, on a "success" reply, opens MyPayOrderActivity with
		    // the exchange rate, fee and order number taken from data. The three fields are only
		    // written here, just before they are passed on.
		    mAbHttpUtil = AbHttpUtil.getInstance(this);
          mAbHttpUtil.setTimeout(1000 * 10);
          AbRequestParams params = new AbRequestParams();
          params.put("formId", formId1);
  		mAbHttpUtil.post(url, params,
  				new AbStringHttpResponseListener() {
  					@Override
  					 // 获取数据成功会调用这里    
  				    public void onSuccess(final int statusCode, final String content) { 	    
  						try { 
  							JSONObject responseJson = new JSONObject(content);
  							String msg=responseJson.getString("msg");
  							if (msg.equals("success")) {
  								String data=responseJson.getString("data");
  								JSONObject datajson=new JSONObject(data);
  								exchangePercentage=datajson.getString("exchangePercentage");
  								totalFee=datajson.getString("fee");
  								// A fee of "0" is replaced by a text label before it is passed on,
  								// so the payment screen gets either the server's fee string, such
  								// as "120", or that label.
  								if (totalFee.equals("0")) {
									totalFee="费用待估";
								}
  								billId=datajson.getString("formNo");
  								// The payment screen opens only after the detail reply arrives. A
  								// non-success msg shows as a toast, and a failed request shows the
  								// network-error toast, and in both cases nothing opens.
  								Intent intent=new Intent(MyOrderActivity.this, MyPayOrderActivity.class);
  								intent.putExtra("exchangePercentage", exchangePercentage);
  								intent.putExtra("totalFee", totalFee);
  								intent.putExtra("billId", billId);
  								startActivity(intent);
  								}
  						    else {
  								Toast toast=Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT);
  								toast.show();
                                                         }
  					         } catch (JSONException e) {
  								 e.printStackTrace();
  							 }
  					}
  					@Override 
  					public void onFailure(int statusCode,String content, Throwable error) {
  						Toast toast=Toast.makeText(MyOrderActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
							toast.show();
  					}
  					@Override
  					public void onStart() {
  					    AbDialogUtil.showProgressDialog(MyOrderActivity.this, 0,"正在获取网络数据...");
  					}
  					@Override
  					public void onFinish() {			
  					    AbDialogUtil.removeDialog(MyOrderActivity.this);
  					}
  				});
	} 
	
}

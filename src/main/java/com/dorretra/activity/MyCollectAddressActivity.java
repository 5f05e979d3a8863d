/*
 * Lists the user's saved delivery addresses, lets one be picked and returned to the caller, and
 * lets rows be edited or deleted. onResume and a pull-down refresh both call getaddress, which
 * posts the stored userId and rebuilds the static neighbors list and its adapter. A delete comes
 * either from the long-press dialog or from the adapter's delete callback. It posts to deleteUrl
 * and reloads the list on success. Row positions from the list and from adapter callbacks index
 * neighbors, so they assume the adapter was built from the latest reload.
 */
package com.dorretra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.example.dorretra.R;
import com.dorretra.adapter.MyCollectAddressAdapter;
import com.dorretra.entity.Neighbors;
import com.dorretra.utils.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectAddressActivity extends AbActivity implements MyCollectAddressAdapter.MyCollectOnclickInterface, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	TextView title,delete;
	private AbHttpUtil mAbHttpUtil = null;
	SwipeListView listpost;
	RelativeLayout addadress;
	private MyCollectAddressAdapter collectaddressadapter = null;
	String collectUrl="http://app-server.example/app/my/address/index/page1";//查询收货地址列表的接口
	String deleteUrl="http://app-server.example/app/my/address/delete";//删除地址的接口
	SharedPreferences mySharedPreferences;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	SharedPreferences.Editor editor;
	/**
	 * userId is read once in onCreate from the "userid" preference key and sent with every
	 * request. communityname1 and addressId hold the row picked last.
	 */
	String userId,communityname1,addressId;
	/**
	 * Static, so the list outlives this activity and is shared by every instance. Only a
	 * successful getaddress clears and refills it.
	 */
	public static List<Neighbors> neighbors = new ArrayList<Neighbors>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_address_layout);
		title=(TextView) findViewById(R.id.title);
		delete=(TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		title.setText("收货地址");
		listpost=(SwipeListView) findViewById(R.id.listpost);
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
		mySharedPreferences = getSharedPreferences("dorretra", MODE_PRIVATE);
	     editor = mySharedPreferences.edit();
	     userId=mySharedPreferences.getString("userid", "");
	     addadress=(RelativeLayout) findViewById(R.id.addadress);
	     // Opens the add screen with no extras; onResume reloads the list when the user comes
	     // back.
	     addadress.setOnClickListener(new View.OnClickListener() {
	    	 
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MyCollectAddressActivity.this,MyAddAddressActivity.class);
				startActivity(intent);
			}
		}); 
	     listpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	            Intent intent1=new Intent();
	            // A tap returns result code 2 with the division and street joined with no
	            // separator. For example, division "A" and address "B" give "AB". The row's
	            // addressId goes back under its own key, and the address text goes under the key
	            // commnity.
	            communityname1=neighbors.get(position).getAdministrativeDivision()+neighbors.get(position).getAddress();//拼接完整地址
	            addressId=neighbors.get(position).getAddressId();
				intent1.putExtra("commnity", communityname1);
                intent1.putExtra("addressId", addressId);
				setResult(2, intent1);  
	            finish(); 
			}
		});
	     listpost.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showDeleteDialog(arg2);
				// Returning true consumes the long press, so the tap handler does not also fire.
				return true;
			}
		});
	     
	}
	/**
	 * Asks for confirmation; only the positive button deletes, using the position captured when
	 * the dialog was opened.
	 */
	private void showDeleteDialog(final int position) {
		AbDialogUtil.showAlertDialog(MyCollectAddressActivity.this, "删除地址", "确认删除？", new AbAlertDialogFragment.AbDialogOnClickListener(){

			@Override
			public void onPositiveClick() {
				deleteaddress(deleteUrl,neighbors.get(position).getAddressId(),userId);
			}

			@Override
			public void onNegativeClick() {
				
			}
        });
	
	}
	@Override
	public void back(View v){
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts userId and addressId. On a success msg it toasts and reloads through getaddress;
	 * otherwise it shows the server's msg. onStart and onFinish put a progress dialog up and take
	 * it down around the request.
	 */
	public void deleteaddress(String deleteUrl,String addressId,String userId) {
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);
	    AbRequestParams params = new AbRequestParams();
	    params.put("userId", userId);
	    params.put("addressId", addressId);
	    mAbHttpUtil.post(deleteUrl, params, new AbStringHttpResponseListener() {

           	@Override
	    	public void onSuccess(int statusCode, String content) {
	    		try {
	    		            JSONObject responseJson = new JSONObject(content);
	    		            String msg=responseJson.getString("msg");
	    		            if (msg.equals("success")) {
                                Toast toast=Toast.makeText(MyCollectAddressActivity.this, "删除成功", Toast.LENGTH_SHORT);
    	    		    		toast.show(); 
                                // Reloading replaces neighbors, so later positions match the
                                // server's current list.
                                getaddress(collectUrl);
	    		            }else{
	    		            	Toast toast=Toast.makeText(MyCollectAddressActivity.this, msg, Toast.LENGTH_SHORT);
	    						toast.show();
	    		            }
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    		            
	    		     }
	    	@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast=Toast.makeText(MyCollectAddressActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show(); 
			}
	    	@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(MyCollectAddressActivity.this, 0, "正在获取网络数据...");
			}
	    	@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MyCollectAddressActivity.this);
			}    
	    });
    }
	/**
	 * Posts userId to collectUrl. On success it rebuilds neighbors from data and attaches a new
	 * adapter wired back to this activity for the delete and collect callbacks.
	 */
	public void getaddress(String addressUrl) {
         mAbHttpUtil = AbHttpUtil.getInstance(this);
         mAbHttpUtil.setTimeout(10000);
	     AbRequestParams params = new AbRequestParams();
	     params.put("userId", userId);
	     mAbHttpUtil.post(collectUrl, params, new AbStringHttpResponseListener() {

	    	@Override
	    	public void onSuccess(int statusCode, String content) {
	    		try {
	    		            JSONObject responseJson = new JSONObject(content);
	    		             String msg=responseJson.getString("msg");
	    		             if (msg.equals("success")) {
	    		            	 // Cleared only after a success msg, so a failed or non-success
	    		            	 // reply leaves the previous rows in place.
	    		            	 neighbors.clear();
	    		            	 JSONArray jsonArray = responseJson.getJSONArray("data");
	    		            	for(int i = 0;i<jsonArray.length();i++)
	    		                {
	    						// getString throws if any of the six fields is missing. That ends
	    						// the loop with neighbors partly filled and no new adapter
	    						// attached.
	    						JSONObject Json = new JSONObject(jsonArray.getString(i));
	    						Neighbors nei = new Neighbors();
	    						nei.setAddressId(Json.getString("addressId"));
	    						nei.setAddress(Json.getString("address"));
	    						nei.setIsDefault(Json.getString("isDefault"));
	    						nei.setContactName(Json.getString("contactName"));
	    						nei.setContactPhone(Json.getString("contactPhone"));
	    						nei.setAdministrativeDivision(Json.getString("administrativeDivision"));
	    						neighbors.add(nei);
	    					   }
	    		            
	    		            	collectaddressadapter=new MyCollectAddressAdapter(MyCollectAddressActivity.this, neighbors);
	    		            	// Registers this activity so the adapter's row actions call delete
	    		            	// and collect below.
	    		            	collectaddressadapter.setOnclickinterface(MyCollectAddressActivity.this);
	    			            listpost.setAdapter(collectaddressadapter);   
	    		        return;
	    		     } else{
	    		    	 Toast toast=Toast.makeText(MyCollectAddressActivity.this, msg, Toast.LENGTH_SHORT);
		    		    		toast.show(); 
	    		     }
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    		            
	    		     }
	    	@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast=Toast.makeText(MyCollectAddressActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show(); 
			}
	    	@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(MyCollectAddressActivity.this, 0, "正在获取网络数据...");
			}
	    	@Override
			public void onFinish() {
				// Ends the progress dialog and both refresh indicators, since a pull-down refresh
				// may have started this request.
				AbDialogUtil.removeDialog(MyCollectAddressActivity.this);
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}    
	    });
	}
	@Override
    protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, which is how additions and edits made in
		// MyAddAddressActivity appear.
		getaddress(collectUrl);
    }
	@Override
	public boolean delete(int position) {
		// Deletes at once without the confirmation dialog; false is handed back to the adapter.
		deleteaddress(deleteUrl,neighbors.get(position).getAddressId(),userId);
		return false;
	}
	@Override
	public void collect(int position) {
		// Passes every field of the row, including its addressId, to the add screen.
		Intent intent=new Intent(MyCollectAddressActivity.this,MyAddAddressActivity.class);
		intent.putExtra("addressId", neighbors.get(position).getAddressId());
		intent.putExtra("administrativeDivision",neighbors.get(position).getAdministrativeDivision());
		intent.putExtra("address", neighbors.get(position).getAddress());
		intent.putExtra("isDefault", neighbors.get(position).getIsDefault());
		intent.putExtra("contactName",neighbors.get(position).getContactName());
		intent.putExtra("contactPhone", neighbors.get(position).getContactPhone());
		startActivity(intent);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// No paging: a pull-up only stops the footer indicator.
		mAbPullToRefreshView.onFooterLoadFinish();
		
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down reloads the full list, and getaddress's onFinish ends the header indicator.
		getaddress(collectUrl);
	}
}

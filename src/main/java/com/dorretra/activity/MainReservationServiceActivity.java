/*
 * Shows a pull-to-refresh list of services fetched by POST, filtered by a type from one spinner
 * and ordered by a direction from another. Every spinner choice, header pull and footer pull sets
 * the shared fields loadMore, typeId or dire and then calls getservice, which sends them with the
 * page number. Only when that reply arrives does onSuccess read loadMore. If it is false,
 * onSuccess replaces the static list and builds a new adapter; if true, it appends to the list and
 * advances page. Tapping a row opens a details screen for that row's serviceId.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.example.dorretra.R;
import com.dorretra.adapter.MainReservationServiceAdapter;
import com.dorretra.adapter.MainReservationServiceSpinnerAdapter;
import com.dorretra.entity.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainReservationServiceActivity extends Activity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private AbHttpUtil mAbHttpUtil = null;
	private MainReservationServiceSpinnerAdapter spinneradapterall=null;
	private MainReservationServiceSpinnerAdapter spinneradaptesort=null;
	/**
	 * Static, so every instance of this screen shares one list; row clicks index into it by
	 * position, which matches the adapter because the adapter is built over this same list.
	 */
	public static List<Service> list =new ArrayList<Service>();
	public List<String> servicelist =new ArrayList<String>();
	public List<String> servicesort =new ArrayList<String>();
    private  MainReservationServiceAdapter mainreservationserviceadapter =null;
	Spinner spinnersort,spinnerall;
	ListView listpost;
    /**
     * False means the next reply replaces the list and resets page to 2; true means it appends and
     * increments page.
     */
    Boolean loadMore=false;
    /**
     * Counts the lists asked for. Only the reply to the latest is used, so loadMore, set just before
     * it was sent, is the one that reply reads; an earlier page still in flight is dropped.
     */
    int requests=0;
    /**
     * sortBy is never changed here; dire stays null until the sort spinner reports a selection.
     */
    String sortBy = "servicePrice",servicetype,dire;
    String communityId;
    TextView title,delete;
    String typeId="0",typeIdmain="0";//全部
    /**
     * page is the next page a footer load asks for; it starts at 2 because a fresh load fetches
     * page 1. Example: after page 1 page is 2, a footer load requests 2, and on success page
     * becomes 3.
     */
    int totalPages,page=2;
    SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String serviceurl="http://api.example/app/service/listByTypeId";
	String servicetypeUrl="http://api.example/app/service/list/page";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_reservation_service_layout);
		spinnersort=(Spinner) findViewById(R.id.spinnersort);
		spinnerall=(Spinner) findViewById(R.id.spinnerall);
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Half the display width, e.g. a 1080-pixel-wide screen gives each drop-down 540.
		int width = wm.getDefaultDisplay().getWidth()/2;
		spinnerall.setDropDownWidth(width);
		spinnersort.setDropDownWidth(width);
		// Fills the item lists before the spinner adapters below are built over them.
		initdata();//加载spinner内容
		spinneradapterall = new MainReservationServiceSpinnerAdapter(this, servicelist);
		spinneradaptesort = new MainReservationServiceSpinnerAdapter(this, servicesort);
		title = (TextView) findViewById(R.id.title);
		title.setText("预约服务");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		mySharedPreferences = getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		communityId=mySharedPreferences.getString("communityId", "");
		// The launching intent must carry typeId; without it the equals call below throws
		// NullPointerException.
		typeIdmain=getIntent().getStringExtra("typeId");
		// Values "1" to "4" give the same titles as the type spinner's items; any other value
		// keeps the generic title set above.
		if(typeIdmain.equals("1")){
			title.setText("家政服务");
		}else if(typeIdmain.equals("2")){
        	title.setText("家电维修");
        }else if(typeIdmain.equals("3")){
        	title.setText("室内装修");
        }else if(typeIdmain.equals("4")){
        	title.setText("房屋租赁");
        }
		
		spinnerall.setAdapter(spinneradapterall);
		spinnersort.setAdapter(spinneradaptesort);
		spinnersort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions 0 and 2 both send DESC and position 1 sends ASC; each choice restarts
				// from page 1.
				switch(arg2){
				case 0:
					dire="DESC";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					System.out.println("2222");
					break;
				case 1:
					dire="ASC";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				case 2:
					dire="DESC";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		spinnerall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				switch(arg2){
				
				case 0:
					// "All" falls back to the type the screen was opened with, so a screen opened
					// with "3" still asks for type 3 here; it sends "0" only when opened with "0".
					if(typeIdmain.equals("0")){
						typeId="0";
					}else{
					typeId=typeIdmain;
					}
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				// Positions 1 to 4 send the matching type id, whatever type the screen was opened
				// with.
				case 1:
					loadMore=false;
					typeId="1";
					getservice(serviceurl,1,typeId);
					break;
				case 2:
					typeId="2";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				case 3:
					typeId="3";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				case 4:
					typeId="4";
					loadMore=false;
					getservice(serviceurl,1,typeId);
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		listpost=(ListView) findViewById(R.id.listpost);
		listpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MainReservationServiceActivity.this,MainServiceDetailsActivity.class);
				// arg2 is the tapped row's position, used directly as an index into the shared
				// list.
				intent.putExtra("serviceId", list.get(arg2).getServiceId());
				startActivity(intent);
			}
		});

	}
	/**
	 * Item order matters: type positions 0 to 4 map to type ids in the listener, and sort
	 * positions map to directions.
	 */
	public void initdata(){
		servicelist.add("全部");
		servicelist.add("家政服务");
		servicelist.add("家电维修");
		servicelist.add("室内装修");
		servicelist.add("房屋租赁");
		servicesort.add("默认排序");
		servicesort.add("价格从低到高");
		servicesort.add("价格从高到低");
	}
	/**
	 * Only the view with id imageback closes the screen; any other id does nothing.
	 */
	public void back(View view){
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;

		default:
			break;
		}
	}
	//取服务列表
	public void getservice(String url,int pages,String typeIds){
		// The timeout is in milliseconds, so 10000 is ten seconds.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("sortBy", sortBy);
		params.put("page", pages);
		params.put("communityId", communityId);
		params.put("typeId", typeIds);
		params.put("dire", dire);
		final int request=++requests;
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int arg0, String content) {
				if(request!=requests){return;}
				try {
					JSONObject responseJson = new JSONObject(content);

					String msg=responseJson.getString("msg");
					// Any msg other than "success" is shown as a toast, and the list and page stay
					// unchanged.
					if(msg.equals("success") ){
						if(!loadMore){
							list.clear();
							// Reset so that the next footer load asks for page 2.
							page=2;
						}
						String data=responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						totalPages= datajson.getInt("totalPages");;
						datajson.getString("content");
						JSONArray jsonArray =datajson.getJSONArray("content");
						System.out.println("totalPages"+totalPages);
						// getString throws JSONException when any key is missing, and the catch
						// then skips the adapter step. Services already added in this pass stay in
						// the list but are not shown until a later update.
						for( int i=0; i< jsonArray.length(); i++){
							JSONObject Json = new JSONObject(jsonArray.getString(i));
							Service service = new Service();
							service.setServiceId(Json.getString("serviceId"));
							service.setServiceName(Json.getString("serviceName"));
							service.setServiceTypeId(Json.getString("serviceTypeId"));
							service.setServiceTypeName(Json.getString("serviceTypeName"));
							service.setServicePrice(Json.getString("servicePrice"));
							service.setProviderName(Json.getString("providerName"));
							service.setProviderId(Json.getString("providerId"));
							service.setProviderPhone(Json.getString("providerPhone"));
							service.setProviderStatus(Json.getString("providerStatus"));
							service.setBeginTime(Json.getString("beginTime"));
							service.setStopTime(Json.getString("stopTime"));
							service.setOrderCount(Json.getString("orderCount"));
							service.setPhoto(Json.getString("photo"));
							service.setDescription(Json.getString("description"));
							service.setStatus(Json.getString("status"));
							list.add(service);
						}
						// An appended page is only told to the adapter, so the list keeps its scroll;
						// page 1 builds a new adapter over the same shared list and starts at the top.
						if(loadMore&&mainreservationserviceadapter!=null){
							mainreservationserviceadapter.notifyDataSetChanged();
						}else{
							mainreservationserviceadapter=new MainReservationServiceAdapter(MainReservationServiceActivity.this,list);
							listpost.setAdapter(mainreservationserviceadapter);
						}
						// Only appended pages advance the counter. If a footer load fails, page
						// keeps its value, so the next footer pull asks for the same page again.
						if(loadMore){
							page++;
						}
					}else{
						//弹出toast提示
						Toast toast = Toast.makeText(MainReservationServiceActivity.this,msg, Toast.LENGTH_SHORT);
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
				// Not checked against requests, so a dropped stale reply still ends both
				// indicators, whichever one started the request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failure only shows a toast; list, page and loadMore stay as they were.
				Toast toast = Toast.makeText(MainReservationServiceActivity.this,"加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		// Header pull reloads page 1 for the current type and direction.
		loadMore=false;
		getservice(serviceurl,1,typeId);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// Footer pull appends the page number held in page.
		loadMore=true;
		getservice(serviceurl,page,typeId);
	}
}

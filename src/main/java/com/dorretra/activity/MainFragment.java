/*
 * Drives a home screen: it wires tiles, notice items and a grid of bottom ads to other screens,
 * reads account fields from shared preferences, and runs an auto-advancing image carousel.
 * onActivityCreated binds all views, then initView finds the pager and four dots, getaddata posts
 * the community id to the ad endpoint, and setListener watches the pager. A successful reply
 * refills the two static ad lists, builds the carousel through init and feeds the grid. The
 * carousel timer lives in handler: START queues UPDATE after three seconds, UPDATE advances the
 * pager, onPageSelected records the position with RECORD, reaching idle sends START again and
 * dragging sends STOP.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MainFragmentSpinnerAdapter;
import com.dorretra.adapter.MainGridviewAdapter;
import com.dorretra.adapter.MyPagerAdapter;
import com.dorretra.entity.Neighbors;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
	
	/**
	 * Ad endpoint posted to by getaddata; its reply carries topAdverts, serviceTypeList and
	 * bottomAdverts arrays inside a data object.
	 */
	String advertisingUrl="http://api.example/app/index";//获取广告


	private ViewPager mViewPager;
    private List<String> urlList;
    /**
     * Carousel pages, one ImageView per top ad in list order; each init call builds a new list and
     * hands it to a new pager adapter.
     */
    private List<ImageView> mList;
    private MyPagerAdapter pagerAdapter;
    
    TextView noticetext,addressspinner;
    GridView gridview;
    
    SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
    
    
    ImageView notice;
    
    RelativeLayout rl_phone,rl_indoor,rl_houserent,
    rl_suggestions,rl_service,rl_pay,rl_repair,rl_homerepair;
    
    
    
    /**
     * An empty userId is treated as not logged in, and an empty or "0" proprietorId as not
     * verified as owner. Only userId and proprietorId are read again in onResume.
     */
    String proprietorId,userId,phone,phonenumber,communityId;
    
	private AbHttpUtil mAbHttpUtil = null;
    
    private MainGridviewAdapter gridviewdapter = null;
	private List<Map<String, Object>> list = null;
	//adapter
	private MainFragmentSpinnerAdapter spinneradapter = null;
	public List<String> addresslist = new ArrayList<String>();
	 
	 /**
	  * Static, so these lists are shared by every instance and outlive this fragment; each
	  * successful ad reply clears both before refilling. listadvertisement feeds the carousel and
	  * its clicks, listadbottom the grid and its clicks.
	  */
	 public static List<Neighbors> listadvertisement=new ArrayList<Neighbors>();
	 public static List<Neighbors> listadbottom=new ArrayList<Neighbors>();
	 
    /**
     * Pager position used by UPDATE to advance and by carousel clicks to pick an ad; RECORD
     * overwrites it with each selected page, so after a manual swipe the timer continues from the
     * page the user left.
     */
    private int mCount = 0;
    /**
     * Message codes read by the switch in handler.
     */
    public static final int START = -1;// 开始轮播
    public static final int STOP = -2;// 停止轮播
    public static final int UPDATE = -3;// 自动轮播
    public static final int RECORD = -4;// 播放过程中记录位置

    // 记录小圆点的引用
    private ImageView[] dots = new ImageView[4];
    private ImageView dot0, dot1, dot2, dot3;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Only inflates; every lookup and listener is set up in onActivityCreated through the
    	// activity, so the views resolve only once this layout is attached to it.
    	View view = inflater.inflate(R.layout.main_fragment_layout, container, false);

		return view;
    	
    }

	@SuppressLint("CutPasteId")
	@Override
    //初始化
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridview=(GridView)getActivity().findViewById(R.id.gridview);
		/**底部广告点击**/
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid position picks the bottom ad at the same index, and only positions 0 to
				// 3 are handled, so a fifth or later grid item does nothing. A link that is all
				// digits by isNumeric is sent as a serviceId; any other link is sent as a web
				// address. Example: "42" opens service details with serviceId "42", while a link
				// with letters or slashes opens the web page.
				switch (arg2) {
				case 0:
					if(isNumeric(listadbottom.get(0).getLink())==false){
						Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
						intent.putExtra("photourl", listadbottom.get(0).getLink());
						startActivity(intent);
			 	   }else{
			 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
			 		   intent.putExtra("serviceId",listadbottom.get(0).getLink());
						startActivity(intent);
			 	   }
					break;
				case 1:
					if(isNumeric(listadbottom.get(1).getLink())==false){
						Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
						intent.putExtra("photourl", listadbottom.get(1).getLink());
						startActivity(intent);
			 	   }else{
			 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
			 		   intent.putExtra("serviceId",listadbottom.get(1).getLink());
						startActivity(intent);
			 	   }
					break;
				case 2:
					if(isNumeric(listadbottom.get(2).getLink())==false){
						Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
						intent.putExtra("photourl", listadbottom.get(2).getLink());
						startActivity(intent);
			 	   }else{
			 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
			 		   intent.putExtra("serviceId",listadbottom.get(2).getLink());
						startActivity(intent);
			 	   }
					break;
				case 3:
					if(isNumeric(listadbottom.get(3).getLink())==false){
						Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
						intent.putExtra("photourl", listadbottom.get(3).getLink());
						startActivity(intent);
			 	   }else{
			 		  Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
			 		   intent.putExtra("serviceId",listadbottom.get(3).getLink());
						startActivity(intent);
			 	   }
					break;

				default:
					break;
				}
			}
			
		});
		addressspinner=(TextView)getActivity().findViewById(R.id.addressspinner);
		//初始化地址
		mySharedPreferences = getActivity().getSharedPreferences("dorretra",
				Context.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// All account fields come from the "dorretra" preferences. A missing key becomes an empty
		// string.
		proprietorId=mySharedPreferences.getString("proprietorId", "");
		userId=mySharedPreferences.getString("userid", "");
		phone=mySharedPreferences.getString("phone", "");
		phonenumber=mySharedPreferences.getString("propertyPhone", "");
		communityId=mySharedPreferences.getString("communityId", "");
		// getString throws ClassCastException if the key holds a non-string value, and the empty
		// catch then leaves the text view unchanged. With no stored name the fallback community
		// name is shown.
		try {
			String address=mySharedPreferences.getString("communityname", "深南花园");
			addressspinner.setText(address);
		} catch (Exception e) {

		}
		
		// The notice text and the notice icon both open the same bulletin screen.
		noticetext=(TextView)getActivity().findViewById(R.id.noticetext);
		noticetext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainCommunityBulletinActivity.class );
				startActivity(intent);
			}
		});
		
		notice=(ImageView)getActivity().findViewById(R.id.notice);
		notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainCommunityBulletinActivity.class );
				startActivity(intent);
			}
		});
		
		
		rl_repair=(RelativeLayout)getActivity().findViewById(R.id.rl_repair);
		
		//跳转小区服务管理
		rl_indoor=(RelativeLayout)getActivity().findViewById(R.id.rl_indoor);
		// The service tiles all open the same reservation screen and differ only in the typeId
		// string: "3" here, "4" for rent and sale, "2" for daily service and "1" for daily repair.
		rl_indoor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainReservationServiceActivity.class );
				intent.putExtra("typeId","3");
				startActivity(intent);
			}
		});
		//房屋租售
		rl_houserent=(RelativeLayout)getActivity().findViewById(R.id.rl_houserent);
		rl_houserent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainReservationServiceActivity.class );
				intent.putExtra("typeId", "4");
				startActivity(intent);
			}
		});
		//日常服务
		rl_homerepair=(RelativeLayout)getActivity().findViewById(R.id.rl_homerepair);
		rl_homerepair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainReservationServiceActivity.class );
				intent.putExtra("typeId", "2");
				startActivity(intent);
			}
		});
		
		rl_suggestions=(RelativeLayout)getActivity().findViewById(R.id.rl_suggestions);
		rl_suggestions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Gate shared by suggestions, payment and public repair: no userId sends the user
				// to login; a userId with proprietorId empty or "0" sends them to owner
				// verification with flag true; only otherwise does the target open. The & is not
				// short-circuit, so both comparisons always run.
				if(userId.equals("")){
					Toast toast=Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent=new Intent(getActivity(),  LoginActivity.class);
					startActivity(intent);
				}else{
					if(!proprietorId.equals("")&(!proprietorId.equals("0"))){
						Intent intent = new Intent(getActivity(), MySuggestionsActivity.class );
						startActivity(intent);
						// Unlike payment and repair, opening suggestions also finishes the host
						// activity.
						getActivity().finish();
					}else{
						Toast toast=Toast.makeText(getActivity(), "请先业主认证", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(), MyOwnerActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
						}
				}
			}
		});
		//日常维修
		rl_service=(RelativeLayout)getActivity().findViewById(R.id.rl_service);
		rl_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MainReservationServiceActivity.class );
				intent.putExtra("typeId", "1");
				startActivity(intent);
			}
		});
		//联系物业
		rl_phone=(RelativeLayout)getActivity().findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The literal string "null" is treated like an empty number, so the dialog appears
				// only for a real stored value. The popup shows itself from its constructor, so no
				// reference to it is kept.
				if(!phonenumber.equals("")&(!phonenumber.equals("null"))){
				new PopupWindows(getActivity(), rl_phone);
				}else{
					Toast toast=Toast.makeText(getActivity(), "暂无物业电话", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		//缴费通知
		rl_pay=(RelativeLayout)getActivity().findViewById(R.id.rl_pay);
		rl_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(userId.equals("")){
					Toast toast=Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent=new Intent(getActivity(),  LoginActivity.class);
					startActivity(intent);
				}else{
					if(!proprietorId.equals("")&(!proprietorId.equals("0"))){
						Intent intent = new Intent(getActivity(), MainPaycostActivity.class );
						startActivity(intent);
					}else{
						Toast toast=Toast.makeText(getActivity(), "请先业主认证", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(), MyOwnerActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
						}
				}
				
			}
		});
		//公共报修
		rl_repair.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(userId.equals("")){
					Toast toast=Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent=new Intent(getActivity(),  LoginActivity.class);
					startActivity(intent);
				}else{
					if(!proprietorId.equals("")&(!proprietorId.equals("0"))){
						Intent intent = new Intent(getActivity(), MainPublicServiceActivity.class );
						startActivity(intent);
				}else{
						Toast toast=Toast.makeText(getActivity(), "请先业主认证", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(), MyOwnerActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
						}
				}
			}
		});
		
		// Order matters: initView must set mViewPager before setListener attaches to it and before
		// the ad reply reaches init, which gives the pager its adapter.
		initView();
        getaddata(advertisingUrl);
        setListener();
	}
	
	
	
/**
 * Builds one ImageView per top ad, loading each photo through the shared ImageLoader with memory
 * and disk caching and RGB_565 bitmaps, which take two bytes per pixel instead of four.
 */
private void init(){
		
		
		urlList = new ArrayList<String>();
        mList = new ArrayList<ImageView>();
		
		DisplayImageOptions options =  new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(50))
		.displayer(new FadeInBitmapDisplayer(100))//图片加载好后渐入的动画时间
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//降低图片质量
		.build();
		for (int i = 0; i < listadvertisement.size(); i++) {
        	 
            ImageView imageView = new ImageView(getActivity());

             
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            
            
            ImageLoader.getInstance().displayImage(listadvertisement.get(i).getPhoto(), imageView, options);
            
            mList.add(imageView);
            
            imageView.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					
					// The click ignores which view was tapped and picks the ad from mCount modulo
					// the ad count, that is the page last recorded. Example: with 3 ads and mCount
					// 1073741825, 1073741825 % 3 = 2 opens ad 2. Cases stop at 3, so with five or
					// more ads the later pages ignore clicks.
					switch (mCount % listadvertisement.size()) {
					case 0:
						if(isNumeric(listadvertisement.get(0).getLink())==false){
							Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
							intent.putExtra("photourl", listadvertisement.get(0).getLink());
							startActivity(intent);
				 	   }else{
				 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
				 		   intent.putExtra("serviceId",listadvertisement.get(0).getLink());
							startActivity(intent);
				 	   }
						
						
						break;
					case 1:
						
						if(isNumeric(listadvertisement.get(1).getLink())==false){
							Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
							intent.putExtra("photourl", listadvertisement.get(1).getLink());
							startActivity(intent);
				 	   }else{
				 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
				 		   intent.putExtra("serviceId",listadvertisement.get(1).getLink());
							startActivity(intent);
				 	   }
						
						
						break;
					case 2:
						
						if(isNumeric(listadvertisement.get(2).getLink())==false){
							Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
							intent.putExtra("photourl", listadvertisement.get(2).getLink());
							startActivity(intent);
				 	   }else{
				 		   Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
				 		   intent.putExtra("serviceId",listadvertisement.get(2).getLink());
							startActivity(intent);
				 	   }
						
						
						break;
					case 3:
						
						if(isNumeric(listadvertisement.get(3).getLink())==false){
							Intent intent = new Intent(getActivity(), MainAdvertisingDetailsWebActivity.class );
							intent.putExtra("photourl", listadvertisement.get(3).getLink());
							startActivity(intent);
				 	   }else{
				 		  Intent intent = new Intent(getActivity(), MainServiceDetailsActivity.class );
				 		   intent.putExtra("serviceId", listadvertisement.get(3).getLink());
							startActivity(intent);
				 	   }
						
						
						break;
	
					default:
						break;
					}
				}
			});
		}
		// After the loop, once for all the ads: one adapter, one start position and one START, so
		// a single UPDATE is queued. No ads leave the pager as it was.
		if(mList.size()>0){
            
            //实例化 pageAdapter
            pagerAdapter = new MyPagerAdapter(mList);
            mViewPager.setAdapter(pagerAdapter);
            
            // Starting near the middle of the int range leaves a wide margin of positions on both
            // sides. Subtracting TagIndex rounds down to a multiple of the ad count and the +1
            // lands on ad index 1. Example: with 4 ads, 1073741823 % 4 = 3, so the item is
            // 1073741821, and 1073741821 % 4 = 1.
            int currentPos = Integer.MAX_VALUE / 2;
            
        	int TagIndex = currentPos % mList.size();
        	
            mViewPager.setCurrentItem(currentPos - TagIndex + 1);
            handler.sendEmptyMessage(START);
		}
		
	}
   
	//初始化viewpager
    private void initView() {
        mViewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
            
        // Four dot views in fixed order; ads beyond the fourth have no dot. The first dot starts
        // selected before any page is chosen.
        dot0 = (ImageView) getActivity().findViewById(R.id.dot1);
        dot1 = (ImageView) getActivity().findViewById(R.id.dot2);
        dot2 = (ImageView) getActivity().findViewById(R.id.dot3);
        dot3 = (ImageView) getActivity().findViewById(R.id.dot4);
 
        dots[0] = dot0;
        dots[1] = dot1;
        dots[2] = dot2;
        dots[3] = dot3;
 
        dot0.setSelected(true);
       
    }
    
    //模拟数据
    public void initdata(){
    	// Appends three fixed community names; each call appends them again, so repeated calls
    	// leave duplicates.
    	addresslist.add("北京国瑞城");
		addresslist.add("深南花园");
		addresslist.add("深南花园北");
    }
    //监听
    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 
            @Override
            public void onPageSelected(int arg0) {
            	
            	// RECORD goes through the queue, so mCount takes the new position after this
            	// callback returns, not at once.
            	handler.sendMessage(Message.obtain(handler, RECORD, arg0, 0));
				// Maps the large pager position back to an ad index, e.g. 1073741822 with 4 ads
				// gives 2. Every dot up to the ad count is cleared; indices past the fourth dot
				// throw and the empty catch skips them. Only an index below four is then selected.
				int i = arg0 % listadvertisement.size();
				
                for (int j = 0; j < listadvertisement.size(); j++) {
                    try {
						dots[j].setSelected(false);
					} catch (Exception e) {
					}
                    System.out.println("1111111111111111111111111111");
                }
                if (i < dots.length) {
                    dots[i].setSelected(true);
                }
            }
 
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
 
            }
 
            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                // Idle restarts the timer. Dragging stops it so the page does not jump under the
                // finger.
                case ViewPager.SCROLL_STATE_IDLE:
                	
                	handler.sendEmptyMessage(START);
                	
                	System.out.println("12222211");
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                	
                	handler.sendEmptyMessage(STOP);
                	
                	System.out.println("11111");
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    
    /*
     * 获取广告
     * */
    public void getaddata(String url){
    	
   
    	// Posts communityId, an empty string if none was stored, and waits at most 10000 ms.
    	mAbHttpUtil = AbHttpUtil.getInstance(getActivity()); 
	    
	    //设置超时时间
	    mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("communityId", communityId);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				// A reply that arrives after the fragment has left its activity is dropped.
				if(getActivity()==null){return;}
				Toast toast=Toast.makeText(getActivity(), "加载失败,请检查网络", Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(getActivity()==null){return;}
				try {
					// Only a reply whose msg is "success" changes state; any other msg is shown as
					// a toast and both lists keep their previous contents.
					JSONObject responseJson = new JSONObject(content);
		    		String msg=responseJson.getString("msg");
		    		if(msg.equals("success")){
		    			// Both lists are cleared before parsing starts, so a JSONException part
		    			// way through leaves them partly filled.
		    			listadbottom.clear();
		    			listadvertisement.clear();
		    			String data=responseJson.getString("data");
		    			
		    			JSONObject datajson = new JSONObject(data);
		    			JSONArray jsonArray = datajson.getJSONArray("topAdverts");
		    			for (int i = 0; i < jsonArray.length(); i++) {
		    				JSONObject Json = new JSONObject(jsonArray.getString(i));
		    				Neighbors neighbor = new Neighbors();
		    				neighbor.setLink(Json.getString("link"));
		    				// Each backslash in the photo path becomes a forward slash, e.g.
		    				// upload\ad\1.jpg becomes upload/ad/1.jpg.
		    				neighbor.setPhoto(Json.getString("photo").replace("\\", "/"));
		    				String link=neighbor.getPhoto();
		    				listadvertisement.add(neighbor);
		    				
		    			}
		    			//插入广告
		    			init();
		    			JSONArray serviceList = datajson.getJSONArray("serviceTypeList");
		    			// Each service entry is only parsed as a JSON object; a malformed entry
		    			// throws here and the bottom ads are not loaded.
		    			for (int i = 0; i < serviceList.length(); i++) {
		    				JSONObject Json = new JSONObject(serviceList.getString(i));
		    			}
		    			JSONArray bottomList = datajson.getJSONArray("bottomAdverts");
		    			for (int i = 0; i < bottomList.length(); i++) {
		    				JSONObject Json = new JSONObject(bottomList.getString(i));
		    				Neighbors neighbor = new Neighbors();
		    				neighbor.setLink(Json.getString("link"));
		    				neighbor.setPhoto(Json.getString("photo").replace("\\", "/"));
		    				listadbottom.add(neighbor);
		    				
		    			}
		    			// A new adapter over the static bottom list is set on every successful
		    			// reply.
		    			gridviewdapter=new MainGridviewAdapter(getActivity(), listadbottom);
			    		gridview.setAdapter(gridviewdapter);
		    			
		    		}else{
		    			Toast toast=Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT);
		    			toast.show();
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
        	
        });
    }

    @Override
	public void onResume() {
		super.onResume();
		// Only the login and owner fields are read again, so finishing login or owner verification
		// takes effect on return; phonenumber and communityId keep their values from
		// onActivityCreated, which must have run first for mySharedPreferences to be set.
		proprietorId=mySharedPreferences.getString("proprietorId", "");
		userId=mySharedPreferences.getString("userid", "");
	}

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// The carousel's pending START, UPDATE and RECORD messages go with the pager they move, so
		// its timer loop ends here; a new view starts it again from init().
		handler.removeCallbacksAndMessages(null);
	}
    
    
    /**
     * Full-screen confirm dialog for calling the property phone. As an inner class it reads the
     * fragment's phonenumber and starts activities through the fragment.
     */
    public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.main_phone_popwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.neigh_borspost_message_fade_popupwindow));
			
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.neigh_borspost_message_push_popupwindow));

			// Fills the screen and is focusable, so the back key dismisses it.
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();
			//确定拨打
			TextView textphone=(TextView)view.findViewById(R.id.phone);
			// The text is set after showAtLocation; the view is already on screen and updates in
			// place.
			textphone.setText("确定拨打电话:"+phonenumber+"吗?");

			Button cancle = (Button) view
					.findViewById(R.id.popupwindows_cancle);
			Button sure = (Button) view
					.findViewById(R.id.popupwindows_sure);

			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phonenumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					dismiss();
				}
			});
		}
	}
    
    
    //---------------------------消息处理机制-------------
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// Bound to the looper of the thread that created the fragment, so messages run one at
			// a time in post order. START does not clear earlier UPDATEs, so each START queues one
			// more; STOP removes every pending UPDATE.
			switch (msg.what) {

			case UPDATE:
				mCount++;
				// setCurrentItem scrolls to mCount, and when that scroll settles the idle state
				// sends START, which is what keeps the loop running.
				mViewPager.setCurrentItem(mCount);
				
				break;

			case START:

				try {
					
					handler.sendEmptyMessageDelayed(UPDATE, 3000);
				} catch (Exception e) {
				}

				break;

			case STOP:

				try {
					
					handler.removeMessages(UPDATE);
				} catch (Exception e) {
				}

				break;
				
			case RECORD:
				
				//记录viewpager的位置 
				mCount = msg.arg1;
				
				break;
				
			}
		}
    };
    
    //判断是否为数字
    public static boolean isNumeric(String str) {
		// Returns false at the first non-digit and true otherwise, so an empty string counts as
		// numeric and null throws NullPointerException. Character.isDigit also accepts non-ASCII
		// digits. Example: "305" gives true, "30a" gives false at the third character.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
			
				return false;
			}
			
			
		}
		return true;
	}
    

}

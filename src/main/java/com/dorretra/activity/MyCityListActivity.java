/*
 * Shows one level of an address picker, chosen by the "myowner" extra: cities, the communities of
 * a city, the buildings of a community, or the houses of a building. The picked row is handed back
 * to the caller. onCreate sets flag, then either fills communitylist from the built-in city JSON
 * or starts one request through getcommunityname, getcommunity or getdoor. Each reply clears and
 * refills that same list and attaches the adapter for its level. The click listener reads flag to
 * pick which Community fields to store in the "dorretra" preferences and return in the result
 * Intent, then finishes. The house level posts a buildingId that an earlier building pick saved in
 * those preferences.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.example.dorretra.R;
import com.dorretra.adapter.MyCityListAdapter;
import com.dorretra.adapter.MyDoorListAdapter;
import com.dorretra.adapter.MyFloorListAdapter;
import com.dorretra.adapter.MycomunityAdapter;
import com.dorretra.entity.Community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//做成公用页面，用来显示城市列表，楼层，房号等。
public class MyCityListActivity extends Activity{
	TextView title,delete;
	ListView listpost;
    /**
     * houseId, spdoor and spfloor are set only by the click handler just before finishing.
     * buildingId starts from preferences and can be overwritten by getcommunity or by a building
     * tap.
     */
    String houseId,buildingId,communityId,addaddress,cityaddress;
    String spdoor,spfloor;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Assigned the shared AbHttpUtil instance by whichever request method runs.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	
	public List<String> citylist = new ArrayList<String>();
	/**
	 * Built-in city list read by deal. org.json accepts its single-quoted strings, and each array
	 * entry becomes one row in the order written.
	 */
	static String cityJson="{'cities':['北京市','深圳市','杭州市','广州市','南京市','苏州市','上海市','成都市','重庆市','天津市','宁波市','扬州市','无锡市','福州市','厦门市','武汉市']}";
	private MyCityListAdapter cityadapter = null;
	private MyFloorListAdapter flooradapter = null;
    private MyDoorListAdapter dooradapter = null;
    private MycomunityAdapter comunityadapter = null;
	/**
	 * The single backing list for every level. deal appends to it, each request reply clears and
	 * refills it, and the click handler indexes it by row position. Because of that, positions
	 * only match while the current adapter shows this list.
	 */
	public List<Community> communitylist = new ArrayList<Community>();
	
	//用一个flag来标示是在显示的哪个内容
	int flag=0;//0表示城市，1表示门号，2表示楼号，3表示小区
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_citylist_layout);
		delete=(TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		title=(TextView) findViewById(R.id.title);
		title.setText("地区选择");
		listpost=(ListView) findViewById(R.id.listpost);
		Intent intent;
		intent=this.getIntent();
        //获取到从上一个Activity传过来的资料，决定显示哪一层的内容
		String address=intent.getStringExtra("myowner");
        // communityId is what getcommunity posts. getcommunityname overwrites it row by row while
        // parsing.
        communityId=intent.getStringExtra("communityId");
        addaddress=intent.getStringExtra("addaddress");
		// The "dorretra" file is shared with other screens. The buildingId read here was saved by
		// an earlier floor pick (case 2) and is what getdoor posts.
		mySharedPreferences = getSharedPreferences("dorretra", Activity.MODE_PRIVATE);
	     editor = mySharedPreferences.edit();
	     buildingId=mySharedPreferences.getString("buildingId", "");
		// equals is called on the extra itself, so the caller has to pass myowner. A value
		// matching none of the four branches leaves flag at 0 and attaches no adapter.
		if (address.equals("city")) {
			flag=0;
			 // deal returns communitylist itself, so the adapter and the click handler read the
			 // same objects. With the 16 built-in cities, a tap on row 0 returns 北京市.
			 cityadapter=new MyCityListAdapter(deal(cityJson), this);
			 listpost.setAdapter(cityadapter);
			}
			else if(address.equals("community"))//获取对应城市的小区
			{
		    	flag=3;
		    	cityaddress=intent.getStringExtra("cityaddress");
		         // The city name is appended directly to the query string, and this level is
		         // fetched by GET rather than POST.
		         String communityUrl1="http://app-server.example/app//bind/community/community/list?cityName="+cityaddress;
		         getcommunityname(communityUrl1);
			}
		    else if(address.equals("floor"))//获取当前小区的楼号
		    {
		    	flag=2;
             // Base path plus the building endpoint; getcommunity posts the communityId taken from
             // the Intent.
             String communityUrl="query_building1";//楼的接口
             communityUrl="http://app-server.example/app/"+communityUrl;
		     getcommunity(communityUrl);
		    }
		    else if(address.equals("door"))//获取当前楼的门号
			{
		    	flag=1;
		    	 // Base path plus the house endpoint; getdoor posts the buildingId read from
		    	 // preferences above.
		    	 String doorUrl="query_house1";//获取门号的接口
		         doorUrl="http://app-server.example/app/"+doorUrl;
		         getdoor(doorUrl);
			}
		//对listview内容进行点击监听，要不同的布局里面分别保存值
		listpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		   // Every branch writes the picked values to the shared preferences and commits before
		   // finishing. Later screens can therefore read ids such as houseId even though only the
		   // display text goes back in the result Intent.
		   switch (flag) {
		case 0:
			editor.putString("city",communitylist.get(position).getCity());
			editor.commit();
	        Intent intent2=new Intent();
            intent2.putExtra("city", communitylist.get(position).getCity());
            // City and community picks return result code 0, which equals RESULT_CANCELED, while
            // house and building picks return RESULT_OK. A caller has to test for the code its
            // level uses.
            setResult(0,intent2);  
            finish(); 
			break;
		case 1:
			houseId=communitylist.get(position).getHouseId();//获取门号的id
            spdoor=communitylist.get(position).getDoornum();//获取下门号的文本
            editor.putString("houseId", houseId);
            editor.putString("spdoor", spdoor);
            editor.commit();
            Intent intent1=new Intent();
            intent1.putExtra("spdoor", spdoor);
			setResult(RESULT_OK,intent1);  
            finish(); 
			break;
		case 2:
			Intent intent=new Intent();
            spfloor=communitylist.get(position).getFloornum();//获取楼号的文本
            // The buildingId saved here is what a later house-level instance reads from
            // preferences and posts.
            buildingId=communitylist.get(position).getBuildingId();
            editor.putString("buildingId", buildingId);
            editor.putString("spfloor", spfloor);
            editor.commit();
			intent.putExtra("spfloor", spfloor);
			setResult(RESULT_OK,intent);  
            finish(); 
			break;
		case 3:
			editor.putString("communityname", communitylist.get(position).getName());
			// The communityId saved here is the per-row id parsed by getcommunityname, not the one
			// passed in the Intent.
			editor.putString("communityId", communitylist.get(position).getCommunityId());
			editor.commit();
			Intent intent3=new Intent();
			intent3.putExtra("communityname",communitylist.get(position).getName());
			setResult(0,intent3);  
            finish(); 
			break;

		default:
			break;
		}
			}
		});
	}

	//整理数据，返回通用的类，该类可以通用于各种数据展现列表的地方
	public List<Community> deal(String json){
		try {
			JSONObject json2 = new JSONObject(json);
		    JSONArray ja1=json2.getJSONArray("cities");
		    for (int i = 0; i <ja1.length(); i++) {
		    	String cityName=ja1.getString(i);
		    	Community com1 = new Community();
		    	com1.setCity(cityName);
		    	communitylist.add(com1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return communitylist;
		
	}
	//获取当前楼的门号列表
		public void getdoor(String url) {
			mAbHttpUtil = AbHttpUtil.getInstance(this);
		     mAbHttpUtil.setTimeout(10000);
	        AbRequestParams params = new AbRequestParams();
		        params.put("buildingId", buildingId);
		        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
		        @Override
		        public void onStart() {
		        }
		            	@Override
		            	public void onSuccess(int statusCode, String content) {
		            		try {
		    		            JSONObject responseJson = new JSONObject(content);
		    		            String msg=responseJson.getString("msg");
		    		            // Any other msg leaves the list and the view untouched, with
		    		            // nothing shown to the user.
		    		            if (msg.equals("success")) {
		    		            	communitylist.clear();
		    		                    JSONArray jsonArray = responseJson.getJSONArray("data");
		    				
		    		                    for (int i = 0; i < jsonArray.length(); i++) {
		    		                        // Each array element is turned back into text and
		    		                        // reparsed as its own object. A missing houseNumber or
		    		                        // houseId throws, which ends the loop in the catch
		    		                        // with the list only partly filled and no adapter set.
		    		                        JSONObject Json = new JSONObject(jsonArray.getString(i));
		    		                        String doorname = Json.getString("houseNumber");
		    		                        Community community = new Community();
		    		                        community.setDoornum(doorname);
		    		                        community.setHouseId(Json.getString("houseId"));
		    		                        communitylist.add(community);
		    		                      }
		    		                    // An empty data array attaches no adapter, so the screen
		    		                    // stays blank.
		    		                    if (communitylist.size()>0) {
		    		    			    dooradapter=new MyDoorListAdapter(communitylist, MyCityListActivity.this);
		    		    			    listpost.setAdapter(dooradapter);
		    		    			}
		    		                    
		    		                    
		    						return;
		    					      }
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		           }
		            	@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast toast=Toast.makeText(MyCityListActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
							toast.show(); 
						}
		            	@Override
						public void onFinish() {
						}
		        });
	}
	
	
	
	
	
	//获取当前小区的楼号列表
	public void getcommunity(String url) {
	    mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);
        AbRequestParams params = new AbRequestParams();
        System.out.println("communityId"+communityId);
        params.put("communityId", communityId);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
        @Override
        public void onStart() {
        }
	            	@Override
	            	public void onSuccess(int statusCode, String content) {
	            		try {
	    		            JSONObject responseJson = new JSONObject(content);
	    		            String msg=responseJson.getString("msg");
	    		            if (msg.equals("success")) {
	    		            	communitylist.clear();
	    		                    JSONArray jsonArray = responseJson.getJSONArray("data");
	    		                    // An empty array only shows a toast; the adapter below is
	    		                    // still attached and shows an empty list.
	    		                    if(jsonArray.length()<1)
	    		                    {
	    		                    	Toast toast=Toast.makeText(MyCityListActivity.this, "当前小区无数据", Toast.LENGTH_SHORT);
	    		    					toast.show(); 
	    		                    }
	    		                    for (int i = 0; i < jsonArray.length(); i++) {
	    		            		JSONObject Json = new JSONObject(jsonArray.getString(i));
	    		                    String floorname = Json.getString("name");
	    		                    // Overwrites the buildingId field on every row, so it ends as
	    		                    // the last row's id. The value saved on a tap comes from the
	    		                    // tapped row instead.
	    		                    buildingId = Json.getString("buildingId");
	    		                    Community community = new Community();
	    		                    community.setFloornum(floorname);
	    		                    community.setBuildingId(buildingId);
	    		                    communitylist.add(community);
	    		                  }
	    		                    }
	    		                
	    		            // This runs whatever msg said, so a non-success reply attaches the
	    		            // list as it stood before the reply.
	    		            flooradapter=new MyFloorListAdapter(communitylist, MyCityListActivity.this);
	    			        listpost.setAdapter(flooradapter);
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	           }
	            	@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast toast=Toast.makeText(MyCityListActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
						toast.show(); 
					}
	            	@Override
					public void onFinish() {
					}
	        });
	}
	//获取所选城市的小区列表
		public void getcommunityname(String url) {
		    mAbHttpUtil = AbHttpUtil.getInstance(this);
	        mAbHttpUtil.setTimeout(10000);
	        AbRequestParams params = new AbRequestParams();
	        mAbHttpUtil.get(url, new AbStringHttpResponseListener() {
	        @Override
	        public void onStart() {
	        }
		            	@Override
		            	public void onSuccess(int statusCode, String content) {
		            		try {
		    		            JSONObject responseJson = new JSONObject(content);
		    		            String msg=responseJson.getString("msg");
		    		            if (msg.equals("success")) {
		    		            	communitylist.clear();
		    		                    JSONArray jsonArray = responseJson.getJSONArray("data");
		    		                    
		    		                    if (jsonArray.length()>0) {
			    		                    for (int i = 0; i < jsonArray.length(); i++) {
			    		            		JSONObject Json = new JSONObject(jsonArray.getString(i));
			    		                    String data = Json.getString("name");
			    		                    communityId = Json.getString("communityId");
			    		                    
			    		                    // county arrives as a nested object. Its text is
			    		                    // reparsed to read the county's own name field.
			    		                    String county = Json.getString("county");
			    		                    JSONObject countyjson = new JSONObject(county);
			    		                    String countyname=countyjson.getString("name");
                                            if (data!=null) {
                                            	Community community = new Community();
    			    		                    community.setName(data);
    			    		                    community.setCommunityId(communityId);
    			    		                    community.setCounty(countyname);
    			    		                    communitylist.add(community);
                                            }
		    		                    }
		    		                    comunityadapter=new MycomunityAdapter(communitylist, MyCityListActivity.this);
			    			            listpost.setAdapter(comunityadapter); 
		    		                }
		    		                else{
		    		                	Toast toast=Toast.makeText(MyCityListActivity.this, "当前城市无小区", Toast.LENGTH_SHORT);
		    		    				toast.show();
		    		                }
		    		            }else{
		    		            	 // The server's msg text is shown as it was sent.
		    		            	 Toast toast=Toast.makeText(MyCityListActivity.this, msg, Toast.LENGTH_SHORT);
					    				toast.show(); 
		    		            }
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		           }
		            	@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Toast toast=Toast.makeText(MyCityListActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);
							toast.show(); 
						}
		            	@Override
						public void onFinish() {
						}
		        });
		}

	/**
	 * Finishes only for imageback and sets no result, so the caller receives RESULT_CANCELED with
	 * no data.
	 */
	public void back(View v){
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;

		default:
			break;
		}
	}
}

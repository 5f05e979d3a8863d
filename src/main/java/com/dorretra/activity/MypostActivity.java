/*
 * Lists the current user's posts with pull-to-refresh, opens a post's details on tap, and deletes
 * a post on long press or through the adapter's delete callback. getmypost posts the user id and
 * page "1" to the list endpoint, parses each post with its type name, author, evaluations and
 * image URLs into the static list, and installs a fresh adapter on that list. deletepost sends a
 * GET with the user and post ids. On a "success" msg it removes the row at the given position and
 * notifies the adapter. Header refresh and footer load both rerun getmypost from the first page.
 */
package com.dorretra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.dorretra.adapter.MypostAdapter;
import com.dorretra.entity.Post;
import com.dorretra.entity.User;
import com.dorretra.utils.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MypostActivity extends AbActivity implements
MypostAdapter.MypostOnclickInterface,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	TextView title,messages,delete,textnodata,alltext;
	ImageView imgnodata;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	String userId;
	String currentPage,postId;
	SwipeListView listview;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private MypostAdapter mypostadapter=null;
	/**
	 * Set by the delete dialog buttons: true after confirming, false after cancelling.
	 */
	boolean flag=false;
	/**
	 * Static post list backing the adapter; getmypost clears and refills it, and deletepost
	 * removes entries from it by index.
	 */
	public static List<Post> list = new ArrayList<Post>(); 
	/**
	 * Holds the single post handed to the detail screen; it is cleared before each tap.
	 */
	public static List<Post> listdetail = new ArrayList<Post>(); 
	private  AbHttpUtil mAbHttpUtil = null;
	String postUrl="http://app-server.example/app/my/post/list/page1";
	String deleteUrl="http://app-server.example/app/my/post/delete1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_post_layout);
		messages=(TextView)findViewById(R.id.messages);
		alltext=(TextView)findViewById(R.id.alltext);
		title=(TextView)findViewById(R.id.title);
		delete=(TextView)findViewById(R.id.delete);
		textnodata=(TextView)findViewById(R.id.textnodata);
		imgnodata=(ImageView)findViewById(R.id.imgnodata);
		
		title.setText("我的帖子");
		listview=(SwipeListView)findViewById(R.id.listpost);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		messages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(MypostActivity.this,MyPostListActivity.class);
				startActivity(intent);
			}
		});
		mySharedPreferences = getSharedPreferences("dorretra",MODE_PRIVATE);
		editor= mySharedPreferences.edit();
		// Falls back to an empty string when no user id has been stored.
		userId = mySharedPreferences.getString("userid", "");
		delete.setVisibility(View.INVISIBLE);
		getmypost(postUrl);
		
		
		//帖子详情的跳转
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
	    			int arg2, long arg3) {
				// Copies only the image list, pet name, content, photo, evaluations and post id
				// into a new Post. If an accessor throws, the catch keeps whatever fields were
				// copied so far, and that Post is still sent.
				Post post=new Post();
				try {
					listdetail.clear();
					post.setImage1(list.get(arg2).getImage1());
					post.setPetName(list.get(arg2).getPetName());
					post.setContent(list.get(arg2).getContent());
					post.setPhoto(list.get(arg2).getPhoto());
					post.setPostEvaluations(list.get(arg2).getPostEvaluations());
					post.setPostId(list.get(arg2).getPostId());
					
				} catch (Exception e) {
				}
				
				listdetail.add(post);
				Intent intent=new Intent(MypostActivity.this,NeighborsPostDetailsActivity.class);
				// Passed as Serializable, so the detail activity receives a one-element list of
				// Post.
				intent.putExtra("list",  (Serializable) listdetail);
				startActivity(intent);
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, final int arg2, long arg3) {
				   // Confirming sends the delete for the pressed position. Returning true consumes
				   // the long press, so no item click follows it.
				   AbDialogUtil.showAlertDialog(MypostActivity.this, "删除帖子", "确认删除？", new AbAlertDialogFragment.AbDialogOnClickListener() {
		    				
		    				@Override
		    				public void onPositiveClick() {
		    					System.out.println("list.get(position).getPostId()"+list.get(arg2).getPostId());
		    					deletepost(deleteUrl,list.get(arg2).getPostId(),arg2);
		    					flag=true;
		    				}
		    				
		    				@Override
		    				public void onNegativeClick() {
		    					 flag=false;
		    				}
		    			});
				return true;
			}
		});

		
	}
	
	public void back(View v) {
		switch (v.getId()) {
		case R.id.imageback:

			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Position is captured as final so the success callback removes the same index it was asked
	 * about. Failures and unparseable replies end silently with no toast.
	 */
	public void deletepost(String url,String postId,final int position){
		
		mAbHttpUtil=AbHttpUtil.getInstance(MypostActivity.this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId",userId);
		params.put("postId", postId);
		
		mAbHttpUtil.get(url, params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {	
				JSONObject object;	
				try {
					// A body that is not JSON ends the callback without any feedback to the user.
					object = new JSONObject(content);
				} catch (Exception e1) {
					return;
				}
				try {
				
					String msg=object.getString("msg");
				
					if(msg.equals("success")){
						// Removes the row locally and refreshes the adapter instead of reloading
						// the whole list from the server.
						list.remove(position);
						mypostadapter.notifyDataSetChanged();
						Toast toast =  Toast.makeText(MypostActivity.this, "删除成功", Toast.LENGTH_SHORT);  
						toast.show();
						
						
					}else{
						Toast toast = Toast.makeText(MypostActivity.this, msg, Toast.LENGTH_SHORT);  
						toast.show();
				} 
			} catch (Exception e) {
			}
		}
		});
		
	}
	
	/**
	 * Always requests currentPage "1" whatever the caller, so every reload replaces the whole
	 * list.
	 */
	public void getmypost(String url){
		mAbHttpUtil=AbHttpUtil.getInstance(MypostActivity.this);
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userId",userId);
		params.put("currentPage", "1");
		
		mAbHttpUtil.post(url, params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {	
				try {
					JSONObject responseJson = new JSONObject(content);
					String msg=responseJson.getString("msg");
					if(msg.equals("success")){ 
						String data=responseJson.getString("data");
						JSONObject datajson=new JSONObject(data);
						JSONArray jsonArray=datajson.getJSONArray("postList");
						// An empty postList shows the no-data image and text. In both branches the
						// old list is cleared before it is rebuilt.
						if(jsonArray.length()>0){
							textnodata.setVisibility(View.GONE);
							imgnodata.setVisibility(View.GONE);
							list.clear();
						}else{
							textnodata.setVisibility(View.VISIBLE);
							imgnodata.setVisibility(View.VISIBLE);
							list.clear();
						}
						
						
						for(int i=0;i<jsonArray.length();i++){
							// New lists are created for each post so posts never share image or
							// evaluation lists.
							List<String> listimg = new ArrayList<String>();
							List<User> listpost = new ArrayList<User>();
							JSONObject Json=new JSONObject(jsonArray.getString(i));
							Post post=new Post();
							// These keys are required: a missing one throws JSONException out of
							// the loop, leaving the list holding only the posts parsed so far,
							// with no new adapter set.
							post.setContent(Json.getString("content"));
							post.setPostId(Json.getString("postId"));
							post.setUserId(Json.getString("userId"));
							post.setTypeId(Json.getString("typeId"));
							post.setTitle(Json.getString("title"));
							post.setCommunityId(Json.getString("communityId"));
							post.setPostTime(Json.getString("postTime"));
							post.setStatus(Json.getString("status"));
							post.setCountClick(Json.getString("countClick"));
							post.setCountComment(Json.getString("countComment"));
							post.setIsClick(Json.getString("isClick"));
							// postType, user, postEvaluations and postImages are optional. Each is
							// parsed in its own try, so a missing or malformed part only leaves
							// the matching Post fields unset.
							try {
								
							String postType = Json.getString("postType");
							System.out.println("postType"+postType);
							JSONObject postTypejson=new JSONObject(postType);
							post.setTypeName(postTypejson.getString("typeName"));
							
							} catch (Exception e) {
							}
							
							try {
								String user = Json.getString("user");
								JSONObject userjson=new JSONObject(user);
								post.setPhoto(userjson.getString("photo"));
								post.setPetName(userjson.getString("petName"));
								
							
							} catch (Exception e) {
							}
							try {
								
						JSONArray PostEvaluationsList =Json.getJSONArray("postEvaluations");
							
						// Each evaluation becomes a User holding the eval type, the comment text
						// and the commenter's pet name.
						for(int j=0;j<PostEvaluationsList.length();j++){
							JSONObject postJson=new JSONObject(PostEvaluationsList.getString(j));
							User userpost = new User();
							userpost.setEvalType(postJson.getString("evalType"));
							userpost.setPostEvaluations(postJson.getString("content"));
							JSONObject PostEvaluationsjson=new JSONObject(postJson.getString("user"));
							userpost.setName(PostEvaluationsjson.getString("petName"));
							listpost.add(userpost);
						}
							
						// Set only when at least one evaluation parsed. If any entry throws
						// midway, the catch skips this line, so none of that post's evaluations
						// are kept.
						if (listpost.size()>0) {
							
						post.setPostEvaluations(listpost);	
						}
								
							} catch (Exception e) {
							}
							
							try {
							JSONArray ImageList =Json.getJSONArray("postImages");
				
							for(int j=0;j<ImageList.length();j++){
								JSONObject ImageJson=new JSONObject(ImageList.getString(j));
								listimg.add(ImageJson.getString("image"));
								
							}
							// Same rule as evaluations: images are set only if some were found,
							// and one bad entry drops them all.
							if (listimg.size()>0) {
								post.setImage1(listimg);
							}
							} catch (Exception e) {
							}
							
							list.add(post);
						}
						
			 			// The adapter is rebuilt on each load, and this activity is registered as
			 			// its click callback so the adapter's delete action reaches delete().
			 			mypostadapter = new MypostAdapter(MypostActivity.this, list);
						mypostadapter.setOnclickinterface(MypostActivity.this);
						listview.setAdapter(mypostadapter);
						
					}else{
					Toast toast = Toast.makeText(MypostActivity.this, msg, Toast.LENGTH_SHORT);  
				toast.show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}
			
			@Override
			public void onFinish() {
				// Stops both the header and footer indicators, since either gesture leads to this
				// load.
				mAbPullToRefreshView.onHeaderRefreshFinish();	
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {	
				Toast toast = Toast.makeText(MypostActivity.this, "加载失败,请检查网络", Toast.LENGTH_SHORT);  
				toast.show();
			}			
		}); 
		
		
	}

	@Override
	public boolean delete(final int position) {
		AbDialogUtil.showAlertDialog(MypostActivity.this, "删除帖子", "确认删除？", 
				new AbAlertDialogFragment.AbDialogOnClickListener() {
				@Override
				public void onPositiveClick() {
				
					deletepost(deleteUrl,list.get(position).getPostId(),position);
					flag=true;
					
				}
				
				@Override
				public void onNegativeClick() {
					
					flag=false;
					
				}
			});
		return flag;
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pulling down reloads the first page through getmypost.
		getmypost(postUrl);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pulling up also reloads the first page rather than fetching a further one.
		getmypost(postUrl);
	}
}

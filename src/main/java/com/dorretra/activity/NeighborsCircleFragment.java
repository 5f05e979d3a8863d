/*
 * Shows a neighbourhood post feed as six swipeable list pages under a grid of category tabs, and
 * loads both the category names and the posts from a server through AbHttpUtil. Tab taps, pull
 * gestures and the first setup call getpostdata, which parses the JSON post list into the shared
 * static list and passes it to setdata for display. Field flag decides whether a response replaces
 * the list (refresh) or appends to it (load more), and page1 holds the next page number to ask
 * for. setposttype marks one entry of listposttype as selected and rebinds the grid, while
 * listpost1 and mAbPullToRefreshView are repointed to the current page so that responses land
 * there. Tapping a post copies it into listdetail and opens the detail screen; the post button and
 * the like action first check the stored phone, userid and nickname.
 */
package com.dorretra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.example.dorretra.R;
import com.dorretra.adapter.NeighborsCircleListAdapter;
import com.dorretra.adapter.NeighborsCirclePostTypeAdapter;
import com.dorretra.adapter.NeighborsPagerAdapter;
import com.dorretra.entity.Post;
import com.dorretra.entity.User;
import com.dorretra.utils.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the pull-to-refresh listener for all six pages, so the callbacks cannot tell
 * which page fired them. They act on the shared fields that track the current page and category.
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class NeighborsCircleFragment extends Fragment implements
		OnFooterLoadListener, OnHeaderRefreshListener {

	// Adapter for the current post list. setdata builds a new one on each refresh and reuses it on
	// load-more, and click() notifies it after a like.
	private NeighborsCircleListAdapter myListViewAdapter = null;
	// Grid adapter, rebuilt on every setposttype call from the current listposttype.
	private NeighborsCirclePostTypeAdapter posttypeadapter = null;
	// Posts shown on the current page. Because the field is static, every instance of this
	// fragment shares it. getpostdata clears it when flag is true and appends to it otherwise, and
	// tap handlers index it by list position.
	public static List<Post> list = new ArrayList<Post>();// 动态帖
	// Index 0 is the local "全部" entry with type id "0", followed by the server's types in order.
	// That way grid cell i, pager page i and listposttype index i all refer to the same category.
	public static List<Post> listposttype = new ArrayList<Post>();// 动态帖栏目
	// Holds the one post copied at tap time. It is cleared before each copy and sent whole as the
	// "list" extra to the detail screen.
	public static List<Post> listdetail = new ArrayList<Post>();// 动态帖详情
	// listpost1 is repointed to the ListView of whichever page is current, and setdata binds the
	// post adapter to that view.
	ListView listpost1, listpost2, listpost3, listpost4, listpost5, listpost6;// 帖子列表
	GridView gridview;// 帖子类型栏目
	// Post list endpoint. getpostdata posts currentPage, postTypeId and userId to it.
	String postUrl = "http://community-app.example/app/post/index1";
	String posttypeUrl = "http://community-app.example/app/post/PostTypeList";
	String postTypeId;
	// Name of the selected category. setposttype keeps it up to date and the post button sends it
	// to the compose screen.
	String typeflag = "全部";// 保存当前栏目的名字
	private AbHttpUtil mAbHttpUtil = null;
	// Starts as the first page's pull view but is reassigned to the current page's view on each
	// tab tap or page change. Request callbacks stop the header and footer animations on whatever
	// it points to when they run.
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// Pull views of pages two to six. They are held only so this fragment can register as their
	// listener in onActivityCreated.
	private AbPullToRefreshView mAbPullToRefreshView1 = null;
	private AbPullToRefreshView mAbPullToRefreshView2 = null;
	private AbPullToRefreshView mAbPullToRefreshView3 = null;
	private AbPullToRefreshView mAbPullToRefreshView4 = null;
	private AbPullToRefreshView mAbPullToRefreshView5 = null;
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private View first;
	private View second;
	private View third;
	private View four;
	private View five;
	private View six;
	// Page views in pager order; the position in this list equals the category index.
	private List<View> viewList = new ArrayList<View>();// 把需要滑动的页卡添加到这个list中
	// Next page number for load-more. Every request for page 1 resets it to 2, and it grows only
	// when a load-more response brings at least one post. Example: after a refresh page1 is 2; a
	// load-more asking for page 2 that returns 10 posts makes it 3, while an empty response leaves
	// it at 2.
	int page1 = 2;
	LayoutInflater inflater;
	NeighborsPagerAdapter myadapter;
	ImageView post, imgnodata;// 发帖按钮 没有数据时的图片
	// Set to 1 when page two is selected by swiping, and to 0 by refresh, load-more and most tab
	// taps.
	int onresumeflag = 0;// 保存onresume
	TextView textnodata;// 没有数据时的文字
	MyApplication application;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor;
	// Login state read from preferences in onActivityCreated and again in onResume, so changes
	// made in the login or profile screens are seen on return.
	String phone, petName, userid;
	// True means the next response replaces list and setdata builds a fresh adapter. False means
	// the response is appended and the existing adapter is notified.
	boolean flag = true;// 保存是不是下拉刷新

	// Only inflates the layout. All view lookup happens in onActivityCreated through
	// getActivity().findViewById, once this view is attached to the activity.
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 这里就是获取所添加的layout文件，和在activity中setcontentview一样
		View rootView = inflater.inflate(R.layout.neighbors_circle_fragment,
				null);
		return rootView;
	}

	// Sets everything up in order. Preferences are read first because the click handlers check
	// them. Pages are inflated and their pull views found before listeners are registered. The
	// category request and the first post request are sent last.
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The private preferences file "dorretra" holds phone, petName and userid. A missing key
		// reads as "".
		mySharedPreferences = getActivity().getSharedPreferences("dorretra",
				Activity.MODE_PRIVATE);
		this.editor = mySharedPreferences.edit();
		phone = mySharedPreferences.getString("phone", "");
		petName = mySharedPreferences.getString("petName", "");
		userid = mySharedPreferences.getString("userid", "");
		// These views are looked up through the activity rather than rootView, so their IDs must
		// exist in the activity's current view hierarchy.
		gridview = (GridView) getActivity().findViewById(R.id.neighborsgridview);
		textnodata = (TextView) getActivity().findViewById(R.id.textnodata);
		imgnodata = (ImageView) getActivity().findViewById(R.id.imgnodata);

		viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		inflater = getActivity().getLayoutInflater();
		inflater = LayoutInflater.from(getActivity());
		// 几个代表页面的view，并添加到viewList中
		first = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		second = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		third = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		four = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		five = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		six = inflater.inflate(
				R.layout.neighbors_circle_fragment_listview, null);
		// All six pages come from the same layout, so the IDs mPullRefreshView and listpost
		// repeat. Each lookup is scoped to its own page view to tell them apart.
		mAbPullToRefreshView = (AbPullToRefreshView) first
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView1 = (AbPullToRefreshView) second
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView2 = (AbPullToRefreshView) third
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView3 = (AbPullToRefreshView) four
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView4 = (AbPullToRefreshView) five
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView5 = (AbPullToRefreshView) six
				.findViewById(R.id.mPullRefreshView);
		listpost1 = (ListView) first.findViewById(R.id.listpost);
		// The same fragment instance is registered on all six pull views. onHeaderRefresh and
		// onFooterLoad therefore rely on postTypeId, page1 and the typeflag marks, not on the view
		// argument.
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView1.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView1.setOnFooterLoadListener(this);
		mAbPullToRefreshView2.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView2.setOnFooterLoadListener(this);
		mAbPullToRefreshView3.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView3.setOnFooterLoadListener(this);
		mAbPullToRefreshView4.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView4.setOnFooterLoadListener(this);
		mAbPullToRefreshView5.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView5.setOnFooterLoadListener(this);
		// 上拉下拉的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		// The circular progress drawable is set on the first page's header just above and on its
		// footer here. The other five pages are not given one.
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		// The order of these adds fixes the page index. It must match the order of listposttype,
		// whose index 0 is "全部".
		viewList.add(first);
		viewList.add(second);
		viewList.add(third);
		viewList.add(four);
		viewList.add(five);
		viewList.add(six);
		// The pager adapter is created here but set on the pager only at the end of this method,
		// after the first requests have started.
		myadapter = new NeighborsPagerAdapter(viewList);
		post = (ImageView) getActivity().findViewById(R.id.post);
		// Without a stored phone the user is sent to login. With a phone but a nickname that is ""
		// or "null", the user is sent to the profile screen. Otherwise the compose screen opens
		// with the category list and the current category name.
		post.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!phone.equals("")) {
					if (petName.equals("")
							| petName.equals("null")) {
						Toast toast = Toast.makeText(getActivity(),
								"请先完善用户信息", Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(),
								MyPersonalDataActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								NeighborsPostMessageActivity.class);
						// The static category list itself is put in the intent; the cast holds
						// because it is an ArrayList, which implements Serializable.
						intent.putExtra("list", (Serializable) listposttype);
						intent.putExtra("typeflag", typeflag);
						startActivity(intent);
					}
				} else {
					Toast toast = Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// first listview的OnItemClickListener
		listpost1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击跳转到帖子详情
				Post post = new Post();
				// Copies only the fields the detail screen reads. If position is outside list, the
				// exception is swallowed and a partly filled or empty Post is still sent.
				try {
					// Clearing first keeps listdetail at exactly one post, the one just tapped.
					listdetail.clear();
					post.setPostTime(list.get(position).getPostTime());
					post.setImage1(list.get(position).getImage1());
					post.setPetName(list.get(position).getPetName());
					post.setContent(list.get(position).getContent());
					post.setPhoto(list.get(position).getPhoto());
					post.setPostEvaluations(list.get(position)
							.getPostEvaluations());
					post.setPostId(list.get(position).getPostId());
					post.setIsClick(list.get(position).getIsClick());
				} catch (Exception e) {
				}
				listdetail.add(post);
				Intent intent = new Intent(getActivity(),
						NeighborsPostDetailsActivity.class);
				intent.putExtra("list", (Serializable) listdetail);
				startActivity(intent);
			}
		});
		// GridView 的OnItemClickListener
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tab tap selects the category, repoints the shared views to its page, moves the
				// pager there and requests page 1 of that type. If any step throws, for example
				// because categories have not loaded yet, the outer catch ends the handler
				// silently.
				try {
					// Each setposttype call overwrites all flags, so only the last call counts.
					// Tapping cell 2 runs setposttype(0), (1) and (2), leaving index 2 selected
					// and typeflag set to its name.
					for (int i = 0; i <= position; i++) {
						setposttype(i);
					}
					// Each case points mAbPullToRefreshView and listpost1 at the tapped page,
					// starts its header animation and attaches a tap listener that reads from the
					// shared list. Cases 0 to 5 cover the six pages; a larger position matches no
					// case.
					switch (position) {
					case 0:
						onresumeflag = 0;
						mAbPullToRefreshView = (AbPullToRefreshView) first
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) first.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					case 1:
						onresumeflag = 0;
						mAbPullToRefreshView = (AbPullToRefreshView) second
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) second
								.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					case 2:
						onresumeflag = 0;
						mAbPullToRefreshView = (AbPullToRefreshView) third
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) third
								.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					case 3:
						onresumeflag = 0;
						mAbPullToRefreshView = (AbPullToRefreshView) four
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) four
								.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					case 4:
						mAbPullToRefreshView = (AbPullToRefreshView) five
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) five
								.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					case 5:
						onresumeflag = 0;
						mAbPullToRefreshView = (AbPullToRefreshView) six
								.findViewById(R.id.mPullRefreshView);
						mAbPullToRefreshView.headerRefreshing();
						listpost1 = (ListView) six
								.findViewById(R.id.listpost);
						listpost1
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// 点击跳转到帖子详情
										Post post = new Post();
										try {
											listdetail.clear();
											post.setPostTime(list.get(position)
													.getPostTime());
											post.setImage1(list.get(position)
													.getImage1());
											post.setPetName(list.get(position)
													.getPetName());
											post.setContent(list.get(position)
													.getContent());
											post.setPhoto(list.get(position)
													.getPhoto());
											post.setPostEvaluations(list.get(
													position)
													.getPostEvaluations());
											post.setPostId(list.get(position)
													.getPostId());
											post.setIsClick(list.get(position)
													.getIsClick());
										} catch (Exception e) {
										}
										listdetail.add(post);
										Intent intent = new Intent(
												getActivity(),
												NeighborsPostDetailsActivity.class);
										intent.putExtra("list",
												(Serializable) listdetail);
										startActivity(intent);
									}
								});
						break;
					}
					// When the page index changes, ViewPager calls onPageSelected, which repeats
					// the repointing for the same page. The request below is sent after that.
					viewPager.setCurrentItem(position);
					// Reset to refresh mode before the request, so the response replaces list and
					// restarts paging at 2.
					flag = true;
					page1 = 2;
					// listposttype.get(position) throws if the tapped cell has no entry. The outer
					// catch then skips the request entirely.
					postTypeId = listposttype.get(position).getTypeId();
					getpostdata(postUrl, postTypeId, 1);// 帖子数据
				} catch (Exception e) {
				}
			}
		});
		// viewPager 的OnPageChangeListener
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int page) {
				// A swipe mirrors a tab tap for the page it lands on: it marks the category,
				// starts the header animation, resets flag and page1, stores the type id and
				// rebinds the tap listener. No getpostdata call is made in this listener.
				switch (page) {
				case 0:
					mAbPullToRefreshView = (AbPullToRefreshView) first
							.findViewById(R.id.mPullRefreshView);
					setposttype(0);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					// Page 0 is always the local "全部" entry, so its type id is known without
					// looking it up.
					postTypeId = "0";
					page1 = 2;
					listpost1 = (ListView) first.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				case 1:
					viewPager.setCurrentItem(1);
					onresumeflag = 1;
					mAbPullToRefreshView = (AbPullToRefreshView) second
							.findViewById(R.id.mPullRefreshView);
					setposttype(1);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					// Pages 1 to 5 read their type id from listposttype. A page whose type has not
					// arrived, or that the server did not return, gets no type id.
					postTypeId = listposttype.size() > 1 ? listposttype.get(1).getTypeId() : null;
					page1 = 2;
					listpost1 = (ListView) second.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				case 2:
					mAbPullToRefreshView = (AbPullToRefreshView) third
							.findViewById(R.id.mPullRefreshView);
					setposttype(2);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					postTypeId = listposttype.size() > 2 ? listposttype.get(2).getTypeId() : null;
					page1 = 2;
					listpost1 = (ListView) third.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				case 3:
					mAbPullToRefreshView = (AbPullToRefreshView) four
							.findViewById(R.id.mPullRefreshView);
					setposttype(3);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					postTypeId = listposttype.size() > 3 ? listposttype.get(3).getTypeId() : null;
					page1 = 2;
					listpost1 = (ListView) four.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				case 4:
					mAbPullToRefreshView = (AbPullToRefreshView) five
							.findViewById(R.id.mPullRefreshView);
					setposttype(4);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					postTypeId = listposttype.size() > 4 ? listposttype.get(4).getTypeId() : null;
					page1 = 2;
					listpost1 = (ListView) five.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				case 5:
					mAbPullToRefreshView = (AbPullToRefreshView) six
							.findViewById(R.id.mPullRefreshView);
					setposttype(5);
					mAbPullToRefreshView.headerRefreshing();
					flag = true;
					postTypeId = listposttype.size() > 5 ? listposttype.get(5).getTypeId() : null;
					page1 = 2;
					listpost1 = (ListView) six.findViewById(R.id.listpost);
					listpost1
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 点击跳转到帖子详情
									Post post = new Post();
									try {
										listdetail.clear();
										post.setPostTime(list.get(position)
												.getPostTime());
										post.setImage1(list.get(position)
												.getImage1());
										post.setPetName(list.get(position)
												.getPetName());
										post.setContent(list.get(position)
												.getContent());
										post.setPhoto(list.get(position)
												.getPhoto());
										post.setPostEvaluations(list.get(
												position).getPostEvaluations());
										post.setPostId(list.get(position)
												.getPostId());
										post.setIsClick(list.get(position)
												.getIsClick());
									} catch (Exception e) {
									}
									listdetail.add(post);
									Intent intent = new Intent(getActivity(),
											NeighborsPostDetailsActivity.class);
									intent.putExtra("list",
											(Serializable) listdetail);
									startActivity(intent);
								}
							});
					break;
				}
			}
		});

		// 请求数据
		getpostType(posttypeUrl);
		// 把adapter设置到ViewPager中
		try {
			// getpostType was called just above and answers asynchronously. setposttype(0) here
			// may therefore see an empty listposttype and bind an empty grid until the response
			// calls setposttype(0) again.
			flag = true;
			postTypeId = "0";
			page1 = 2;
			setposttype(0);
			// Starts the first page's header animation; the request's onFinish ends it.
			mAbPullToRefreshView.headerRefreshing();
			// The first load asks for page 1 of all posts, type "0", in refresh mode.
			getpostdata(postUrl, postTypeId, 1);// 帖子数据 全部id为0
			// The pager adapter is set after the first requests are under way. Page 0 shows the
			// first view, whose ListView is the current listpost1.
			viewPager.setAdapter(myadapter);
			viewPager.setCurrentItem(0);
		} catch (Exception e) {
			System.out.println("1111");
		}
	}

	// 帖子数据
	public void getpostdata(String url, final String postTypeId, int currentPage) {
		// Requests page currentPage of postTypeId. The response is parsed into list, shown through
		// setdata, and the no-data views are toggled. A user without a stored userid is sent as
		// "0".
		String userId = mySharedPreferences.getString("userid", "");// 保存用户id
		if (userId.equals("")) {
			userId = "0";
		}
		// Each call fetches the shared helper from AbHttpUtil.getInstance and gives it a 10 second
		// timeout.
		mAbHttpUtil = AbHttpUtil.getInstance(this.getActivity());
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("currentPage", currentPage);
		// 当前页数 第一页为1
		params.put("postTypeId", postTypeId);
		// 帖子类型id 全部帖子为0
		params.put("userId", userId);
		// 当前登录的userid
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					String data, msg;
					JSONArray jsonArray;
					JSONObject responseJson = new JSONObject(content);
					// 服务器返回码msg
					msg = responseJson.getString("msg");
					// Only msg "success" is parsed. Any other msg is shown as a toast and list
					// stays as it was.
					if (msg.equals("success")) {
						// flag is read when the response arrives, not when the request was sent,
						// so the latest value set by a handler decides whether the response
						// replaces or appends.
						if (flag) {
							list.clear();
						}
						// 服务器返回json数据描述data
						data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						jsonArray = datajson.getJSONArray("postList");
						// page1 moves forward only for a non-empty load-more response. Refresh
						// responses leave it at the 2 set by the handler that asked.
						if (jsonArray.length() > 0 && !flag) {
							page1++;
						}
						// Each array element becomes one Post. The required fields use getString,
						// which throws JSONException if a key is missing. The outer catch then
						// stops the whole parse, leaving earlier posts of this response in list
						// but skipping setdata.
						for (int i = 0; i < jsonArray.length(); i++) {
							List<String> listimg = new ArrayList<String>();
							List<User> listpost = new ArrayList<User>();
							JSONObject Json = new JSONObject(
									jsonArray.getString(i));
							Post post = new Post();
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
							// The optional nested parts each get their own try block. A missing or
							// malformed part leaves only that field unset and the post is still
							// added.
							try {
								String postType = Json.getString("postType");
								JSONObject postTypejson = new JSONObject(
										postType);
								post.setTypeName(postTypejson
										.getString("typeName"));
								postTypejson.getString("typeName");
							} catch (Exception e) {
							}
							try {
								String user = Json.getString("user");
								JSONObject userjson = new JSONObject(user);
								post.setPhoto(userjson.getString("photo"));
								post.setPetName(userjson.getString("petName"));
							} catch (Exception e) {
							}
							// Each evaluation becomes a User holding evalType, the comment text
							// and the commenter's nickname. The list is set on the post only if
							// every element parses.
							try {
								JSONArray postEvaluationsList = Json
										.getJSONArray("postEvaluations");
								for (int j = 0; j < postEvaluationsList
										.length(); j++) {
									JSONObject postJson = new JSONObject(
											postEvaluationsList.getString(j));
									User userpost = new User();
									userpost.setEvalType(postJson
											.getString("evalType"));
									userpost.setPostEvaluations(postJson
											.getString("content"));
									try {
										JSONObject userjsons = new JSONObject(
												postJson.getString("user"));
										userpost.setName(userjsons
												.getString("petName"));
									} catch (Exception e) {
									}
									listpost.add(userpost);
								}
								post.setPostEvaluations(listpost);
								System.out.println("post"
										+ post.getPostEvaluations().size());
							} catch (Exception e) {
							}
							// Image URLs are collected in server order into listimg and stored as
							// the post's image list.
							try {
								JSONArray imageList = Json
										.getJSONArray("postImages");
								for (int j = 0; j < imageList.length(); j++) {
									JSONObject imageJson = new JSONObject(
											imageList.getString(j));
									listimg.add(imageJson.getString("image"));
								}
								post.setImage1(listimg);
							} catch (Exception e) {
							}
							list.add(post);
						}
						// The no-data picture and text depend on the total size of list. A
						// load-more that returns nothing therefore keeps the existing posts on
						// screen.
						if (list.size() > 0) {
							imgnodata.setVisibility(View.GONE);
							textnodata.setVisibility(View.GONE);
						} else {
							imgnodata.setVisibility(View.VISIBLE);
							textnodata.setVisibility(View.VISIBLE);
						}
						setdata();
					} else {
						Toast toast = Toast
								.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(getActivity(), "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			// Called after success or failure. It stops both animations on whichever pull view is
			// current at that moment.
			@Override
			public void onFinish() {
				// 下拉刷新和上拉加载完毕
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}

	// Appends the next page of the type last stored in postTypeId, which a tab tap, swipe or the
	// first setup set.
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// 上拉加载更多
		flag = false;
		onresumeflag = 0;
		getpostdata(postUrl, postTypeId, page1);// 帖子数据
	}

	// Reloads page 1 of every category marked selected in listposttype. If the categories have not
	// loaded, no request is sent. setposttype marks exactly one entry when its index is in range.
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// 下拉刷新
		flag = true;
		onresumeflag = 0;
		page1 = 2;
		for (int i = 0; i < listposttype.size(); i++) {
			if (listposttype.get(i).isTypeflag()) {
				getpostdata(postUrl, listposttype.get(i).getTypeId(), 1);// 帖子数据
			}
		}
	}

	// 帖子类型栏目
	public void getpostType(String url) {
		// Fetches the category list with no parameters and rebuilds listposttype from it.
		mAbHttpUtil = AbHttpUtil.getInstance(this.getActivity());
		mAbHttpUtil.setTimeout(10000);
		mAbHttpUtil.post(url, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				list.size();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson;
					JSONArray jsonArray;
					String msgs, data;
					responseJson = new JSONObject(content);
					// 服务器返回码msg
					msgs = responseJson.getString("msg");
					if (msgs.equals("success")) {
						// 服务器返回json数据描述data
						listposttype.clear();
						data = responseJson.getString("data");
						JSONObject datajson = new JSONObject(data);
						jsonArray = datajson.getJSONArray("postTypeList");
						// The local "全部" entry with id "0" goes first, so server type i ends up at
						// index i + 1, matching pager page i + 1.
						Post post1 = new Post();
						post1.setTypeId("0");
						post1.setTypeName("全部");
						post1.setTypeflag(true);
						listposttype.add(post1);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject postjson = new JSONObject(
									jsonArray.getString(i));
							Post post = new Post();
							post.setTypeId(postjson.getString("typeId"));
							post.setTypeName(postjson.getString("typeName"));
							post1.setTypeflag(false);
							listposttype.add(post);
						}
						// Marks index 0 selected and rebinds the grid, so a reload of the
						// categories always shows "全部" as selected.
						setposttype(0);
					} else {
						Toast toast = Toast.makeText(getActivity(), msgs, Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(getActivity(), "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onFinish() {
			}
		});
	}

	// Re-reads the login fields, because the login and profile screens opened from here may have
	// changed them in preferences.
	@Override
	public void onResume() {
		super.onResume();
		petName = mySharedPreferences.getString("petName", "");
		phone = mySharedPreferences.getString("phone", "");
		userid = mySharedPreferences.getString("userid", "");
	}

	// 点赞
	public void click(String url, String PostId, final int position) {
		// Sends a like, with evalType "1", on post PostId from userid. On success it marks the
		// post at position as clicked and adds one to its countClick, for example "7" becomes "8".
		// Any other msg only marks it clicked. position must still index the same post in list
		// when the response arrives.
		mAbHttpUtil = AbHttpUtil.getInstance(this.getActivity());
		mAbHttpUtil.setTimeout(10000);
		AbRequestParams params = new AbRequestParams();
		params.put("userid", userid);
		params.put("PostId", PostId);
		params.put("evalType", "1");
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson = new JSONObject(content);
					// 服务器返回码msg
					String msg = responseJson.getString("msg");
					if (msg.equals("success")) {
						list.get(position).setClick(true);
						list.get(position).setCountClick(
								String.valueOf(Integer.parseInt(list.get(
										position).getCountClick()) + 1));
						myListViewAdapter.notifyDataSetChanged();
					} else {
						list.get(position).setClick(true);
						myListViewAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Toast toast = Toast.makeText(getActivity(), "加载失败,请检查网络",
						Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	// 设置数据
	public void setdata() {
		// On refresh, a new adapter is bound to whichever ListView listpost1 points to now,
		// carrying the click callback. On load-more, the existing adapter is only told that list
		// grew.
		if (flag) {
			myListViewAdapter = new NeighborsCircleListAdapter(getActivity(),
					list);
			myListViewAdapter.setOnclickinterface(new backonclick());
			listpost1.setAdapter(myListViewAdapter);
			myListViewAdapter.notifyDataSetChanged();
		} else {
			myListViewAdapter.notifyDataSetChanged();
		}
	}

	// Receives taps from inside list rows through the adapter and turns them into a like request
	// or the detail screen.
	public class backonclick implements
			NeighborsCircleListAdapter.OnclickInterface {

		@Override
		public void onclicks(int position, int code) {
			// The adapter reports code 0 for a like tap and code 1 for opening the post. Liking
			// needs a stored userid and a nickname that is neither "" nor "null".
			if (code == 0) {
				String detailUrl = "http://community-app.example/app/post/postClick1";
				// The like path checks for a stored userid, whereas the post button checks for a
				// phone.
				if (!userid.equals("")) {
					if (petName.equals("")
							| petName.equals("null")) {
						Toast toast = Toast.makeText(getActivity(), "请先完善用户信息",
								Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(),
								MyPersonalDataActivity.class);
						startActivity(intent);
					} else {
						click(detailUrl, list.get(position).getPostId(),
								position);
					}
				} else {
					Toast toast = Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			} else if (code == 1) {
				// Builds the detail payload from the row at position. It copies image, nickname,
				// content, photo, evaluations and post id, and also sends the extra "flag" as
				// true.
				Post post = new Post();
				try {
					listdetail.clear();
					post.setImage1(list.get(position).getImage1());
					post.setPetName(list.get(position).getPetName());
					post.setContent(list.get(position).getContent());
					post.setPhoto(list.get(position).getPhoto());
					post.setPostEvaluations(list.get(position)
							.getPostEvaluations());
					post.setPostId(list.get(position).getPostId());
				} catch (Exception e) {
				}
				listdetail.add(post);
				Intent intent = new Intent(getActivity(),
						NeighborsPostDetailsActivity.class);
				intent.putExtra("list", (Serializable) listdetail);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		}
	}

	// 设置栏目选中的效果问题
	public void setposttype(int i) {
		// Marks entry i selected and every other entry unselected, and stores the name of entry i
		// in typeflag. An i outside the list leaves all entries unselected and typeflag unchanged.
		// A new grid adapter is then built and bound each time.
		for (int j = 0; j < listposttype.size(); j++) {
			if (i == j) {
				listposttype.get(j).setTypeflag(true);
				typeflag = listposttype.get(i).getTypeName();
			} else
				listposttype.get(j).setTypeflag(false);

		}
		posttypeadapter = new NeighborsCirclePostTypeAdapter(getActivity(),
				listposttype);
		gridview.setAdapter(posttypeadapter);
		posttypeadapter.notifyDataSetChanged();
	}
}

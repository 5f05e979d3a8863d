/*
 * Shows the images of one album in a grid, lets the user toggle them up to a limit, and then
 * starts the screen it came from with the chosen images. onCreate reads the image list, album
 * name, limit and flag from the Intent, initView binds the grid and reads the caller's text
 * fields, and initListener wires the finish button, grid clicks and the back button. The flag
 * decides both which selection map is used and which screen is started on leaving, so it must be
 * read before initView runs. The caller's text is carried through unchanged so that screen can
 * show it again.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dorretra.R;
import com.dorretra.adapter.PostImageChooseAdapter;
import com.dorretra.entity.ImageItem;
import com.dorretra.entity.Post;
import com.dorretra.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class NeighborsPostImageChooseActivity extends Activity {
	
	/**
	 * Mode from the caller: "postmessage" uses postselectedImgs and returns to
	 * NeighborsPostMessageActivity, "publicservice" returns to MainPublicServiceActivity, and any
	 * other value returns to MySuggestionsActivity.
	 */
	String flag = null;

	// 显示手机里的所有图片的列表控件
	private GridView mGridView;
	// gridView的adapter
	private PostImageChooseAdapter mAdapter;
	// 完成按钮
	private Button mFinishBtn;
	// 返回按钮
	private TextView cancelTv;
	// 当前相册下的图片列表
	
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	// 从相册列表界面传递过来的用于显示相册名
	private String mBucketName;
	/**
	 * Chosen images keyed by imageId, so an image is held at most once; used only in "postmessage"
	 * mode. As a HashMap, the list it returns does not keep click order.
	 */
	private HashMap<String, ImageItem> postselectedImgs = new HashMap<String, ImageItem>();
	/**
	 * Chosen images for every mode other than "postmessage".
	 */
	private HashMap<String, ImageItem> suggestionselectedImgs = new HashMap<String, ImageItem>();
	// 用于标题栏显示的相册名字
	private TextView mBucketNameTv;
	// 还有多少可用空间添加图片
	private int availableSize;
	
	/**
	 * Caller text fields that are only passed back on leaving; initView overwrites them with the
	 * Intent extras, which are null when absent.
	 */
	String content="";
	String editcontent = "";
	String editname = "";
	String editphone = "";
	String suggestioncontent = "";
	String suggestionphone = "";
	String suggestionuname = "";
	
	/**
	 * Static, so it is shared by all instances; in "postmessage" mode it is set from the "list"
	 * extra on finish and forwarded.
	 */
	public static List<Post> listposttype= new ArrayList<Post>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_image_choose);
		flag = getIntent().getStringExtra("flag");
		// 获取从上一个相册列表界面传递过来的相册数据
		Serializable serialDataList = getIntent().getSerializableExtra("image_list");
		// With no list extra, the grid is empty and nothing can be chosen.
		if (serialDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		} else {
			mDataList = (List<ImageItem>) serialDataList;
		}

		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		// 获取可用的图片数
		availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
		// initView must run first, because the listeners are attached to views it looks up.
		initView();
		initListener();
	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector hides the grid's own pressed highlight, leaving the adapter to
		// show the selection state.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new PostImageChooseAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);

		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv = (TextView) findViewById(R.id.action);
		Intent intent = getIntent();
		content = intent.getStringExtra("content");
		
		editcontent = intent.getStringExtra("editcontent");
		editname = intent.getStringExtra("editname");
		editphone = intent.getStringExtra("editphone");
		
		
		suggestioncontent = intent.getStringExtra("suggestioncontent");
		suggestionphone = intent.getStringExtra("suggestionphone");
		suggestionuname = intent.getStringExtra("suggestionuname");
		
		// Both maps are still empty here, so the label starts as 完成(0/N), for example 完成(0/9) when
		// availableSize is 9.
		if(flag.equals("postmessage")) {
			mFinishBtn.setText("完成("+postselectedImgs.size()+"/"+availableSize+")");
		}
		else {
			mFinishBtn.setText("完成("+suggestionselectedImgs.size()+"/"+availableSize+")");
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPost;
				if(flag.equals("postmessage")) {
					intentPost = new Intent(NeighborsPostImageChooseActivity.this, NeighborsPostMessageActivity.class);
					intentPost.putExtra("content", content);
					// The map's values are copied into an ArrayList, which is Serializable, so
					// they can be put into the Intent.
					intentPost.putExtra("image_list_post", new ArrayList(postselectedImgs.values()));
					// The "list" extra handed on by the album screen is stored in the static field
					// and then forwarded.
					listposttype = (List<Post>) getIntent().getSerializableExtra("list");
				    intentPost.putExtra("list",(Serializable) listposttype);
				}
				else if(flag.equals("publicservice")) {
					intentPost = new Intent(NeighborsPostImageChooseActivity.this, MainPublicServiceActivity.class);
					intentPost.putExtra("editcontent", editcontent);
				    intentPost.putExtra("editphone",editphone);
					intentPost.putExtra("editname", editname);
					// The publicservice and suggestion branches share the "image_list_suggestion"
					// key and the same map.
					intentPost.putExtra("image_list_suggestion", new ArrayList(suggestionselectedImgs.values()));
				}
				else {
					intentPost = new Intent(NeighborsPostImageChooseActivity.this, MySuggestionsActivity.class);
					intentPost.putExtra("suggestioncontent", suggestioncontent);
				    intentPost.putExtra("suggestionphone",suggestionphone);
					intentPost.putExtra("suggestionuname", suggestionuname);
					intentPost.putExtra("image_list_suggestion", new ArrayList(suggestionselectedImgs.values()));
				}
				// A new instance of the caller is started rather than returning a result, and
				// finish removes this screen from the back stack.
				startActivity(intentPost);
				finish();
			}
		});

		// 为GridView列表项设置单击事件响应
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获得列表项的数据对象，图片项
				ImageItem item = mDataList.get(position);
				// 获取该图片的选中状态，true or false
				if(flag.equals("postmessage")) {
				if (item.isSelected) {
					// 如果该图片已经选中，设置图片未选中，并且重选中图片Map中移除
					item.isSelected = false;
					postselectedImgs.remove(item.imageId);
				} else {
					// The limit is checked only when adding, so deselecting always works. With
					// availableSize 3 and 3 already chosen, a fourth tap shows the toast and
					// returns before the label or grid are updated.
					if (postselectedImgs.size() >= availableSize) {
							Toast.makeText(NeighborsPostImageChooseActivity.this,
								"最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// 如果该图片未被选中，并且选中图片数未达到限制数，设置该图片选中，并且把数据存入选中列表中
						item.isSelected = true;
						postselectedImgs.put(item.imageId, item);
					}
					}
				// For example, after two picks with a limit of 3 the button reads 完成(2/3).
				mFinishBtn.setText("完成("+postselectedImgs.size()+"/"+availableSize+")");
				}
				else {
					if (item.isSelected) {
						// 如果该图片已经选中，设置图片未选中，并且重选中图片Map中移除
						item.isSelected = false;
						suggestionselectedImgs.remove(item.imageId);
					} else {
						if (suggestionselectedImgs.size() >= availableSize) {
								Toast.makeText(NeighborsPostImageChooseActivity.this,
									"最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
							return;
						} else {
							// 如果该图片未被选中，并且选中图片数未达到限制数，设置该图片选中，并且把数据存入选中列表中
							item.isSelected = true;
							suggestionselectedImgs.put(item.imageId, item);
						}
						}
					mFinishBtn.setText("完成("+suggestionselectedImgs.size()+"/"+availableSize+")");
				}
				// Redraws the grid so the adapter shows the changed isSelected value.
				mAdapter.notifyDataSetChanged();
			}
		});

		// 返回按钮监听
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The caller's text goes back as with 完成, but no images are passed.
				if(flag.equals("postmessage")) {
					intent = new Intent(NeighborsPostImageChooseActivity.this, NeighborsPostMessageActivity.class);
					intent.putExtra("content", content);
					// The "list" extra is forwarded as received, without being stored in the
					// static field.
					intent.putExtra("list", getIntent().getSerializableExtra("list"));
				}
				else if(flag.equals("publicservice")) {
					intent = new Intent(NeighborsPostImageChooseActivity.this, MainPublicServiceActivity.class);
					intent.putExtra("editcontent", editcontent);
					intent.putExtra("editphone",editphone);
					intent.putExtra("editname", editname);
				}
				else {
					intent = new Intent(NeighborsPostImageChooseActivity.this, MySuggestionsActivity.class);
					intent.putExtra("suggestioncontent", suggestioncontent);
					intent.putExtra("suggestionphone",suggestionphone);
					intent.putExtra("suggestionuname", suggestionuname);
				}
				
				startActivity(intent);
				finish();
			}
		});
	}
}

/*
 * Lists the photo albums found by ImageFetcher and opens the image grid for the one the user taps.
 * onCreate reads the flag, then initData loads the albums, limit and caller text, and initView
 * builds the adapter and listeners. The flag chooses which of the two album lists backs the
 * adapter, and selectOne and the click handler read that same list, so a click position always
 * indexes what is shown. A tap marks that album as the only selected one, then hands its images,
 * name, flag, limit and the caller's text to NeighborsPostImageChooseActivity. The back button
 * instead starts the caller screen chosen by the flag.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.adapter.PostPhotoChooseAdapter;
import com.dorretra.entity.ImageBucket;
import com.dorretra.entity.Post;
import com.dorretra.utils.Constants;
import com.dorretra.utils.ImageFetcher;
import com.dorretra.utils.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于显示手机上的所有相册，以集合的形式呈现
 * 
 */
public class NeighborsPostPhotoChooseActivity extends Activity {
/**
 * Same meaning as in the image screen: "postmessage", "publicservice" or any other value for
 * suggestions; it is forwarded so the next screen branches the same way.
 */
String flag = null;
    private ListView mListView;
    private ImageFetcher mHelper;
    // 显示相册列表的adapter
    private PostPhotoChooseAdapter mAdapter;

    // 可供添加的图片数
    private int availableSize;
    
	/**
	 * Only one of these two album lists is shown, picked by flag in initView.
	 */
	private List<ImageBucket> suggestionsDataList = new ArrayList<ImageBucket>();
	private List<ImageBucket> postDataList = new ArrayList<ImageBucket>();
	
	String content="";
	String editcontent = "";
	String editname = "";
	String editphone = "";
	String suggestioncontent = "";
	String suggestionphone = "";
	String suggestionuname = "";
	
	/**
	 * Static and shared; in "postmessage" mode it is set from the incoming "list" extra before
	 * being forwarded.
	 */
	public static List<Post> listposttype= new ArrayList<Post>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_photo_choose);
        MyApplication.addActivity(this);
        
        // Read before initView, which uses it to choose the adapter's list.
        flag = getIntent().getStringExtra("flag");

        mHelper = ImageFetcher.getInstance(getApplicationContext());
        // initData must come first, because initView builds the adapter on the lists loaded there.
        initData();
        initView();
    }

    // 加载相册列表数据，并读取上一个界面传递过来的内容
    private void initData() {
			suggestionsDataList = mHelper.getImagesBucketList(false);
			postDataList = mHelper.getImagesBucketList(false);
    	
        // 可以添加的图片张数
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
        
        Intent intent = getIntent();
		// Every text extra is read whatever the flag; absent ones become null and are forwarded as
		// null.
		content = intent.getStringExtra("content");
		
		editcontent = intent.getStringExtra("editcontent");
		editname = intent.getStringExtra("editname");
		editcontent = intent.getStringExtra("editcontent");
		editphone = intent.getStringExtra("editphone");
		
		
		suggestioncontent = intent.getStringExtra("suggestioncontent");
		suggestionphone = intent.getStringExtra("suggestionphone");
		suggestionuname = intent.getStringExtra("suggestionuname");

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter is bound to one list, so selectOne must change that same list for the redraw
        // to show the selection.
        if(flag.equals("postmessage")) {
        mAdapter = new PostPhotoChooseAdapter(this, postDataList);
        }
        else {
            mAdapter = new PostPhotoChooseAdapter(this, suggestionsDataList);
        }
        mListView.setAdapter(mAdapter);

        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("相册");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击具体一个相册时触发
                selectOne(position);
                // 准备打开显示所有图片的activity
                Intent intent = new Intent(NeighborsPostPhotoChooseActivity.this, NeighborsPostImageChooseActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("editcontent", editcontent);
                intent.putExtra("editname", editname);
                intent.putExtra("editphone", editphone);
                intent.putExtra("suggestioncontent", suggestioncontent);
                intent.putExtra("suggestionphone", suggestionphone);
                intent.putExtra("suggestionuname", suggestionuname);
                
                // Without the flag, the image screen could not choose its return target or
                // selection map.
                intent.putExtra("flag", flag);
                
                if(flag.equals("postmessage")) {
                // 传递集合实例
                intent.putExtra("image_list", (Serializable)postDataList.get(position).imageList);
                intent.putExtra("buck_name", postDataList.get(position).bucketName);
                // Only "postmessage" mode passes "list" on, and the image screen reads it only in
                // that mode.
                listposttype = (List<Post>) getIntent().getSerializableExtra("list");
                intent.putExtra("list",(Serializable) listposttype);
                }
                else {
                	intent.putExtra("image_list", (Serializable)suggestionsDataList.get(position).imageList);
                    intent.putExtra("buck_name", suggestionsDataList.get(position).bucketName);	
                }
                // 传递可选的图片张数
                intent.putExtra("can_add_image_size", availableSize);
                // The image screen leaves by starting the caller itself, not by setting a result
                // for request code 0.
                NeighborsPostPhotoChooseActivity.this.startActivityForResult(intent, 0);
             }
        });
        
        TextView cancelTv = (TextView) findViewById(R.id.action);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = getIntent();
    	        // Re-read from the Intent; this gives the same value onCreate stored.
    	        flag = intent1.getStringExtra("flag");
    	        // The caller's text goes back with it, as the album click hands it on.
    	        if(flag.equals("postmessage")) {
    	        Intent intent = new Intent(NeighborsPostPhotoChooseActivity.this, NeighborsPostMessageActivity.class);
                listposttype = (List<Post>) getIntent().getSerializableExtra("list");  			
    			intent.putExtra("list",(Serializable) listposttype);
    			intent.putExtra("content", content);
    			NeighborsPostPhotoChooseActivity.this.startActivity(intent);
    	        }
    	        else if(flag.equals("publicservice")) {
    	        	Intent intent = new Intent(NeighborsPostPhotoChooseActivity.this, MainPublicServiceActivity.class);
    	        	intent.putExtra("editcontent", editcontent);
    	        	intent.putExtra("editname", editname);
    	        	intent.putExtra("editphone", editphone);
        			NeighborsPostPhotoChooseActivity.this.startActivity(intent);
    	        }
    	        else {
    	        	Intent intent = new Intent(NeighborsPostPhotoChooseActivity.this, MySuggestionsActivity.class);
    	        	intent.putExtra("suggestioncontent", suggestioncontent);
    	        	intent.putExtra("suggestionphone", suggestionphone);
    	        	intent.putExtra("suggestionuname", suggestionuname);
        			NeighborsPostPhotoChooseActivity.this.startActivity(intent);
    	        }
    	        // Finish after starting the caller, so going back does not return to the album
    	        // list.
    	        finish();
			}
		});
    }

    // 选中某一项item后，修改数据选中的状态值
    private void selectOne(int position) {
        // Single selection: only the tapped album is true. For example, with 4 albums and position
        // 2 the flags become false, false, true, false; with no albums the loop does nothing.
        if(flag.equals("postmessage")) {
            int size =postDataList.size();
            for (int i = 0; i != size; i++) {
                if (i == position) {
                    postDataList.get(i).selected = true;
                } else {
                    postDataList.get(i).selected = false;
                }
            }
        }
        else {
            int size = suggestionsDataList.size();
            for (int i = 0; i != size; i++) {
                if (i == position) {
                    suggestionsDataList.get(i).selected = true;
                } else {
                    suggestionsDataList.get(i).selected = false;
                }
            }
        }
        // Redraws the list so the adapter shows the new selected flags.
        mAdapter.notifyDataSetChanged();
    }

}

/*
 * Shows a message-list screen whose only entry is one Neighbors item built locally with a fixed
 * time text and displayed through PostListAdapter; no network request is made.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.adapter.PostListAdapter;
import com.dorretra.entity.Neighbors;

import java.util.ArrayList;
import java.util.List;

public class MyPostListActivity extends Activity{
	public static List<Neighbors> neighbors = new ArrayList<Neighbors>();
	TextView title;
	ListView listpost;
	private PostListAdapter postlistadapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_list_layout);
		title=(TextView)findViewById(R.id.title);
		title.setText("消息");
		listpost=(ListView)findViewById(R.id.listpost);
		// The list is static and shared across instances, so it is cleared first; otherwise each
		// onCreate would add another copy of the entry.
		neighbors.clear();
		Neighbors ne=new Neighbors();
		ne.setTime("我是谁");
		neighbors.add(ne);
		postlistadapter = new PostListAdapter(MyPostListActivity.this,
				neighbors);
		listpost.setAdapter(postlistadapter);
	}
	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		}
	}
}

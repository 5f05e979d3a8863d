/*
 * Hosts the three bottom-tab fragments in one container and switches between them. onCreate and
 * onNewIntent turn the "fragid" extra into a zero-based index, and tab clicks pass an index
 * directly. All three paths go through showTab, the only place that changes currentTabIndex. Each
 * fragment is added the first time its tab is shown and afterwards is only hidden or shown, so
 * mTabs and fragments must keep the same order.
 */
package com.dorretra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.example.dorretra.R;

/**
 * 主界面：底部三个标签 首页 / 邻里圈 / 我的
 * 
 * Extra "fragid" (int) picks the tab: 1 首页, 2 邻里圈, 3 我的; none = 首页. The manifest declares
 * singleTask, so a later start arrives in onNewIntent.
 */
public class MainActivity extends FragmentActivity {
	private Button[] mTabs;
	private Fragment[] fragments;
	private MainFragment mainfragment;
	private NeighborsCircleFragment neighborscirclefragment;
	private MyFragment myfragment;
	// 当前显示的标签，-1 表示还没有
	private int currentTabIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		mTabs = new Button[3];
		mTabs[0] = (Button) findViewById(R.id.btn_conversation1);
		mTabs[1] = (Button) findViewById(R.id.btn_conversation);
		mTabs[2] = (Button) findViewById(R.id.btn_address_list);
		mainfragment = new MainFragment();
		neighborscirclefragment = new NeighborsCircleFragment();
		myfragment = new MyFragment();
		// Array position is the tab index used everywhere, and it matches the button order in
		// mTabs.
		fragments = new Fragment[] { mainfragment, neighborscirclefragment, myfragment };
		// A missing extra defaults to 1, giving index 0. A fragid of 0 gives -1, which equals the
		// initial currentTabIndex, so no fragment is shown and no button is selected.
		showTab(getIntent().getIntExtra("fragid", 1) - 1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getIntExtra("fragid", 1) - 1);
	}

	/**
	 * 底部标签的点击事件(布局里 android:onClick="onTabClicked")
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation1:
			showTab(0);
			break;
		case R.id.btn_conversation:
			showTab(1);
			break;
		case R.id.btn_address_list:
			showTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示第index个fragment：第一次用到时才添加(它们在onActivityCreated里通过getActivity().findViewById找控件，
	 * 所以必须加到fragment_container里)，之后只hide/show，保留各自的状态和数据
	 */
	private void showTab(int index) {
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			if (currentTabIndex >= 0) {
				trx.hide(fragments[currentTabIndex]);
			}
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			// onNewIntent may come after onSaveInstanceState
			trx.show(fragments[index]).commitAllowingStateLoss();
			// Runs the add at once so isAdded() is already true on the next switch; a fast second
			// call then cannot queue another add of the same fragment.
			getSupportFragmentManager().executePendingTransactions();
			currentTabIndex = index;
		}
		// Runs even when the tab did not change, so the selected button always follows index.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
	}

	/**
	 * MyFragment的标题栏(title_layout)里imageback的onClick，MyFragment已把它隐藏
	 */
	public void back(View v) {
	}
}

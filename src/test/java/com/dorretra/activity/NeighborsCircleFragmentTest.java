package com.dorretra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Posts by type, like from the list. */
public class NeighborsCircleFragmentTest extends AppTestSupport {

	private MainActivity main;
	private NeighborsCircleFragment circle;

	private void openCircle() {
		openCircle(6);
	}

	private void openCircle(int tabs) {
		main = start(MainActivity.class);
		click(main, R.id.btn_conversation);
		circle = (NeighborsCircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		GridView types = (GridView) main.findViewById(R.id.neighborsgridview);
		waitUntil(() -> types.getCount() == tabs && rows() == 10);
	}

	private int rows() {
		return circle.listpost1 == null || circle.listpost1.getAdapter() == null ? -1 : circle.listpost1.getAdapter().getCount();
	}

	private View row(int row) {
		return circle.listpost1.getAdapter().getView(row, null, circle.listpost1);
	}

	private String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	private int likes(int postId) {
		return server.db().getJSONArray("postEvaluations").stream().mapToInt(e -> ((JSONObject) e).getIntValue("postId") == postId
				&& "1".equals(((JSONObject) e).getString("evalType")) ? 1 : 0).sum();
	}

	/** A drag on the current page's pull view (dy > 0 pulls down at the top, dy < 0 up at the end); waits for the reply. */
	private void drag(float dy) {
		AbPullToRefreshView pull = (AbPullToRefreshView) circle.listpost1.getParent();
		View spinner = dy > 0 ? pull.getHeaderView() : pull.getFooterView();
		circle.listpost1.setSelection(dy > 0 ? 0 : rows() - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitUntil(() -> spinner.getVisibility() == View.GONE);
	}

	@Test
	public void postsByTypeRefreshAndMore() {
		loggedInOwner();
		openCircle();
		assertEquals("小李", text(0, R.id.textname));
		assertEquals("来自邻里互助", text(0, R.id.texttype));
		assertEquals("有没有人一起拼车上班？去国贸方向", text(0, R.id.textdetail));

		GridView types = (GridView) main.findViewById(R.id.neighborsgridview);
		types.performItemClick(null, 1, 1);
		waitUntil(() -> rows() == 3);
		assertEquals("来自二手闲置", text(2, R.id.texttype));

		// pull down: a post published meanwhile shows up
		server.db().getJSONArray("posts").add(JSON.parseObject("{postId:20,userId:2,typeId:1,title:'',"
				+ "content:'新帖',communityId:1,postTime:'2024-06-01 09:00:00',status:'1',images:[]}"));
		drag(100);
		assertEquals(4, rows());
		assertEquals("新帖", text(0, R.id.textdetail));

		// back to 全部, 13 posts: pulling up gives page 2 (3 more) once, then nothing more
		types.performItemClick(null, 0, 0);
		waitUntil(() -> rows() == 10);
		drag(-100);
		assertEquals(13, rows());
		drag(-100);
		assertEquals(13, rows());
		// pull down, then up again: page 2 comes again, none skipped
		drag(100);
		assertEquals(10, rows());
		drag(-100);
		assertEquals(13, rows());

		// swiping to the fifth page shows 宠物之家
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
		waitUntil(() -> rows() == 2 && "来自宠物之家".equals(text(1, R.id.texttype)));
	}

	@Test
	public void aPageWithoutATypeStaysEmpty() {
		server.db().getJSONArray("postTypes").remove(4); // the server has four types: the sixth page has none
		loggedInOwner();
		openCircle(5);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
		assertEquals(-1, rows());
	}

	@Test
	public void likeFromTheListCountsOncePerUser() {
		loggedInOwner();
		openCircle();
		assertTrue(row(0).findViewById(R.id.iamge5).isSelected()); // post 12: 小王 liked it before
		assertEquals("(1)", text(1, R.id.num1)); // post 11
		assertFalse(row(1).findViewById(R.id.iamge5).isSelected());
		// scrolled: the ListView re-binds row 0's view to post 11
		assertFalse(circle.listpost1.getAdapter().getView(1, row(0), circle.listpost1).findViewById(R.id.iamge5).isSelected());

		row(1).findViewById(R.id.iamge5).performClick();
		waitUntil(() -> "(2)".equals(text(1, R.id.num1)));
		assertTrue(row(1).findViewById(R.id.iamge5).isSelected());
		assertEquals(2, likes(11));

		// post 10, already liked by 小王 elsewhere: the stand-in refuses, the icon turns on, the count stays
		server.db().getJSONArray("postEvaluations").add(JSON.parseObject("{evaluationId:99,postId:10,userId:1,evalType:'1',content:''}"));
		row(2).findViewById(R.id.num1).performClick();
		waitUntil(() -> row(2).findViewById(R.id.iamge5).isSelected());
		assertEquals("(0)", text(2, R.id.num1));
		assertEquals(1, likes(10));
	}

	@Test
	public void likeNeedsLoginAndNickname() {
		bound();
		openCircle();
		row(1).findViewById(R.id.iamge5).performClick();
		assertEquals("请先绑定手机", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		loggedInOwner();
		prefs().edit().putString("petName", "null").commit();
		openCircle();
		row(1).findViewById(R.id.iamge5).performClick();
		assertEquals("请先完善用户信息", toast());
		assertEquals(MyPersonalDataActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(1, likes(12));
		assertEquals(1, likes(11));
	}
}

package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Stand-in for AndBase's AbPullToRefreshView, written from this project's callers; not the
 * library's code. A vertical LinearLayout declared in XML around one AdapterView; it adds an
 * AbListViewHeader above and an AbListViewFooter below it. Dragging down (list at its top) or up
 * (list at its end) by at least PULL_DISTANCE_DP and releasing starts a header refresh or a footer
 * load, which shows the spinner and calls the listener; the *Finish methods hide the spinners.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** Distance a pull must reach before release starts a refresh or load. */
	static final int PULL_DISTANCE_DP = 60;

	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private AdapterView<?> mAdapterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private final int mTouchSlop;
	private final int mPullDistance;
	private float mDownX, mDownY;
	private int mMode = NONE;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) child;
				// the list takes the room left by header and footer
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.height = 0;
				lp.weight = 1;
				break;
			}
		}
		if (mAdapterView == null) {
			throw new IllegalStateException("AbPullToRefreshView needs an AdapterView child");
		}
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** Shows the refreshing header and calls the header listener at once. */
	public void headerRefreshing() {
		mHeaderView.show(true);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		mFooterView.show(true);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		mHeaderView.hide();
	}

	public void onFooterLoadFinish() {
		mFooterView.hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mMode = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mMode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE) {
				startPull(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getRawY() - mDownY;
			if (mMode == PULL_DOWN && dy >= mPullDistance) {
				headerRefreshing();
			} else if (mMode == PULL_UP && -dy >= mPullDistance) {
				footerLoading();
			} else if (mMode == PULL_DOWN) {
				onHeaderRefreshFinish();
			} else if (mMode == PULL_UP) {
				onFooterLoadFinish();
			}
			mMode = NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mMode == PULL_DOWN) {
				onHeaderRefreshFinish();
			} else if (mMode == PULL_UP) {
				onFooterLoadFinish();
			}
			mMode = NONE;
			return true;
		default:
			return true;
		}
	}

	/** Takes a mostly vertical drag beyond the touch slop when the list can't scroll that way. */
	private boolean startPull(MotionEvent ev) {
		float dx = ev.getRawX() - mDownX;
		float dy = ev.getRawY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && isListAtTop()) {
			mMode = PULL_DOWN;
			mHeaderView.show(false);
			return true;
		}
		if (dy < 0 && isListAtBottom()) {
			mMode = PULL_UP;
			mFooterView.show(false);
			return true;
		}
		return false;
	}

	private boolean isListAtTop() {
		if (mAdapterView.getCount() == 0 || mAdapterView.getChildCount() == 0) {
			return true;
		}
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		int count = mAdapterView.getCount();
		int children = mAdapterView.getChildCount();
		if (count == 0 || children == 0) {
			return true;
		}
		return mAdapterView.getLastVisiblePosition() == count - 1
				&& mAdapterView.getChildAt(children - 1).getBottom()
						<= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}
}

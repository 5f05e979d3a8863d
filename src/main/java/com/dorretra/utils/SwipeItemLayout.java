package com.dorretra.utils;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 描述：SwipeListView的一行,contentView占满整行,menuView(如"删除")在它右边,左滑时露出。
 * 由SwipeListView调用startSwipe/swipe/finishSwipe处理拖动。
 */
public class SwipeItemLayout extends FrameLayout {

	private static final int DURATION = 250;

	private View contentView;
	private View menuView;
	private Scroller openScroller;
	private Scroller closeScroller;
	private Scroller scroller;
	private boolean open;
	/** 开始拖动时已滑出的距离 */
	private int baseX;

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	/**
	 * @param closeInterpolator
	 *            关闭动画插值器,null为默认
	 * @param openInterpolator
	 *            打开动画插值器,null为默认
	 */
	public SwipeItemLayout(View contentView, View menuView,
			Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		closeScroller = new Scroller(getContext(), closeInterpolator);
		openScroller = new Scroller(getContext(), openInterpolator);
		scroller = closeScroller;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
		int height = contentView.getMeasuredHeight();
		// 菜单与内容同高,宽度按自身内容
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(
				resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec),
				height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(),
				menuView.getMeasuredHeight());
	}

	public boolean isOpen() {
		return open;
	}

	/** 手指开始横向拖动 */
	void startSwipe() {
		scroller.abortAnimation();
		removeCallbacks(scrollRunnable);
		baseX = getScrollX();
	}

	/** 拖动中,dx为手指自按下起向左移动的距离 */
	void swipe(int dx) {
		scrollTo(Math.max(0, Math.min(baseX + dx, menuView.getWidth())), 0);
	}

	/** 手指抬起: 露出超过一半则打开,否则关闭 */
	void finishSwipe() {
		if (getScrollX() > menuView.getWidth() / 2) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}

	public void smoothOpenMenu() {
		open = true;
		startScroll(openScroller, menuView.getWidth());
	}

	public void smoothCloseMenu() {
		open = false;
		startScroll(closeScroller, 0);
	}

	/** 立即关闭,不做动画 */
	public void closeMenu() {
		open = false;
		scroller.abortAnimation();
		removeCallbacks(scrollRunnable);
		scrollTo(0, 0);
	}

	private void startScroll(Scroller next, int toX) {
		scroller.abortAnimation();
		removeCallbacks(scrollRunnable);
		scroller = next;
		scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, DURATION);
		postOnAnimation(scrollRunnable);
	}
}

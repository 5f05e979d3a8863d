package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndBase's AbWheelView, written from this project's callers; not the library's code.
 * A vertical wheel of text items: the current item sits in the middle over the center drawable;
 * dragging moves item by item and releasing snaps to the item in the middle.
 */
public class AbWheelView extends View {

	/** Told when the current item changes. */
	public interface OnItemChangedListener {
		void onItemChanged(AbWheelView wheel, int oldIndex, int newIndex);
	}

	private static final int VISIBLE_ITEMS = 5;

	private final List<String> items = new ArrayList<String>();
	private int currentItem;
	private int additionalItemHeight;
	private Drawable centerSelectDrawable;
	private OnItemChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float offset; // drag distance not yet turned into item steps

	public AbWheelView(Context context) {
		this(context, null);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	/** Extra height added to each item's text height. */
	public void setAdditionalItemHeight(int height) {
		additionalItemHeight = height;
		requestLayout();
		invalidate();
	}

	public void setItems(List<String> labels) {
		items.clear();
		items.addAll(labels);
		if (currentItem >= items.size()) {
			currentItem = Math.max(0, items.size() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item (clamped to the items) and tells the listener when it changed. */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, items.size() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			if (listener != null) {
				listener.onItemChanged(this, old, index);
			}
		}
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		this.listener = listener;
	}

	private int itemHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return Math.max(1, fm.bottom - fm.top + additionalItemHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		int center = getHeight() / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, center - h / 2, getWidth(), center + h / 2);
			centerSelectDrawable.draw(canvas);
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		float baseline = center - (fm.ascent + fm.descent) / 2f;
		int half = getHeight() / h / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= items.size()) {
				continue;
			}
			paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(i), getWidth() / 2f, baseline + (i - currentItem) * h + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = event.getY();
			offset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// dragging up brings the next items to the middle
			while (offset < -h / 2f && currentItem < items.size() - 1) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			while (offset > h / 2f && currentItem > 0) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			if ((offset < 0 && currentItem == items.size() - 1) || (offset > 0 && currentItem == 0)) {
				offset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}

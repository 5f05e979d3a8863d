package com.ab.view.sliding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for AndBase's AbSlidingButton, written from this project's callers; not the library's
 * code. A CheckBox (checked state, listener, toggle on click) drawn as a switch: the frame as its
 * body, covered by the bottom drawable when on, and the knob on top at the left (off) or right (on).
 * Its listener hears every change of the checked state, one made from inside the listener too.
 */
public class AbSlidingButton extends CheckBox {

	private OnCheckedChangeListener listener;

	public AbSlidingButton(Context context) {
		super(context);
	}

	public AbSlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

	/** bottom = track, frame = outline, mask = the switch's outline shape (unused here), knob drawables. */
	public void setImageResource(int bottom, int frame, int mask, int unpressed, int pressed) {
		Resources res = getResources();
		StateListDrawable look = new StateListDrawable();
		look.addState(new int[] { android.R.attr.state_checked }, layers(res, bottom, frame, unpressed, pressed, true));
		look.addState(new int[0], layers(res, bottom, frame, unpressed, pressed, false));
		setButtonDrawable(look);
	}

	private static Drawable layers(Resources res, int bottom, int frame, int unpressed, int pressed, boolean on) {
		StateListDrawable knob = new StateListDrawable();
		knob.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(pressed));
		knob.addState(new int[0], res.getDrawable(unpressed));
		Drawable frameDrawable = res.getDrawable(frame);
		Drawable[] parts = on ? new Drawable[] { frameDrawable, res.getDrawable(bottom), knob }
				: new Drawable[] { frameDrawable, knob };
		LayerDrawable layers = new LayerDrawable(parts);
		int free = Math.max(0, frameDrawable.getIntrinsicWidth() - knob.getIntrinsicWidth());
		layers.setLayerInset(parts.length - 1, on ? free : 0, 0, on ? 0 : free, 0);
		return layers;
	}
}

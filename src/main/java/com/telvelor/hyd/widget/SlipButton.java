/*
 * On/off switch drawn from two styled drawables: the background fills the view, and the slider
 * sits at the left when off and at the right when on. A click flips the state, redraws and
 * notifies the listener. The starting state comes from the slipOn attribute, which defaults to
 * off.
 */
package com.telvelor.hyd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telvelor.hyd.R;

/**
 * 滑动开关：滑块在左为关，在右为开，点击切换
 */
public class SlipButton extends View {

	private Drawable mBg;
	private Drawable mSlip;
	private boolean mSwitchOn;
	private OnSwitchListener mListener;

	/**
	 * This is the only constructor, so the view is built from layout XML with its attributes.
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlipButton);
		mBg = a.getDrawable(R.styleable.SlipButton_bg);
		mSlip = a.getDrawable(R.styleable.SlipButton_slipImg);
		mSwitchOn = a.getBoolean(R.styleable.SlipButton_slipOn, false);
		a.recycle();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view wraps the background's intrinsic size; Math.max clamps to 0 because a drawable
		// with no intrinsic size reports -1.
		int w = mBg == null ? 0 : mBg.getIntrinsicWidth();
		int h = mBg == null ? 0 : mBg.getIntrinsicHeight();
		setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec),
				resolveSize(Math.max(h, 0), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (mBg != null) {
			mBg.setBounds(0, 0, w, h);
			mBg.draw(canvas);
		}
		if (mSlip != null) {
			// The slider is its intrinsic width capped at the view width, or half the view if it
			// has none: w=100 with an intrinsic width of 40 spans 60 to 100 when on.
			int sw = mSlip.getIntrinsicWidth() > 0 ? Math.min(
					mSlip.getIntrinsicWidth(), w) : w / 2;
			int left = mSwitchOn ? w - sw : 0;
			mSlip.setBounds(left, 0, left + sw, h);
			mSlip.draw(canvas);
		}
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so it gets the new value; super.performClick
		// then fires any OnClickListener.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitched(mSwitchOn);
		}
		return super.performClick();
	}

	public boolean isSwitchOn() {
		return mSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.mListener = listener;
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}

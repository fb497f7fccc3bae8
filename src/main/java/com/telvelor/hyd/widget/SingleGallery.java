/*
 * Gallery for a strip of feature images. A fling moves exactly one item by replaying a left or
 * right D-pad key, and each new selection goes to ScrollToScreenCallback. While a finger is down,
 * the ViewPager given through setViewPager is told not to intercept touches, so horizontal drags
 * stay with the gallery. Both the callback and the pager are optional and may be set at any time
 * after construction.
 */
package com.telvelor.hyd.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 焦点图画廊：每次滑动只移动一项，触摸时不让外层ViewPager抢走拖动
 */
@SuppressWarnings("deprecation")
public class SingleGallery extends Gallery {

	private ViewPager mViewPager;
	private ScrollToScreenCallback mCallback;

	public SingleGallery(Context context) {
		super(context);
		init();
	}

	public SingleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SingleGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Every selection change, whether from a fling, a key or code, is passed to the callback
		// with the new position.
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mCallback != null) {
					mCallback.callback(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 手指向右滑显示上一项，向左滑显示下一项
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes the fling without Gallery's own momentum scroll, so one fling
		// moves one item.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mViewPager != null) {
			// Masking removes the pointer index bits so that multi-touch actions compare equal to
			// the plain constants.
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			boolean touching = action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL;
			// Blocks interception on down and move and releases it on up or cancel, so the pager
			// can swipe again once the finger lifts.
			mViewPager.requestDisallowInterceptTouchEvent(touching);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 切换到新的一项时回调
	 */
	public static interface ScrollToScreenCallback {
		/**
		 * Receives the position of the newly selected item.
		 */
		void callback(int currentIndex);
	}
}

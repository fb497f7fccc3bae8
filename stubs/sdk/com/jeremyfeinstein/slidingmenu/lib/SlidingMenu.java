/*
 * Stand-in for the SlidingMenu library: a small working replacement. It holds the menu (behind)
 * view and the content above it. When the menu shows, the behind view is visible and the content
 * moves right, leaving a strip of it at the right edge; a tap on that strip closes the menu.
 * A drag to the right opens the menu when it starts where the touch mode above allows it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** a drag opens the menu only from the left edge */
	public static final int TOUCHMODE_MARGIN = 0;
	/** a drag anywhere opens the menu */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** no drag opens the menu */
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;
	/** 菜单打开时内容露出的宽度 */
	private static final int CONTENT_STRIP_DP = 60;

	private static final int DRAG_NONE = 0, DRAG_OPEN = 1, DRAG_CLOSE = 2,
			DRAG_DONE = 3;

	private final FrameLayout mBehind;
	private final FrameLayout mContent;
	private final float mDensity;
	private final int mTouchSlop;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	private float mDownX, mDownY;
	private int mDrag = DRAG_NONE;

	public SlidingMenu(Context context) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mContent = new FrameLayout(context);
		addView(mBehind);
		addView(mContent);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * Jumps to the open state at once, where the library's showMenu() animates the slide.
	 */
	public void showMenu() {
		mMenuShowing = true;
		applyState();
	}

	public void showContent() {
		mMenuShowing = false;
		applyState();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void applyState() {
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		// The exposed strip is fixed at 60dp here, while the library takes that width from
		// setBehindOffset.
		mContent.setTranslationX(mMenuShowing ? Math.max(0, getWidth()
				- CONTENT_STRIP_DP * mDensity) : 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	private boolean opensFrom(float x) {
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x <= MARGIN_DP * mDensity;
		default:
			return false;
		}
	}

	/** Follows a gesture; true when this view takes it from the children. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (mMenuShowing) {
				mDrag = mDownX >= mContent.getTranslationX() ? DRAG_CLOSE
						: DRAG_NONE;
			} else {
				mDrag = opensFrom(mDownX) ? DRAG_OPEN : DRAG_NONE;
			}
			return mDrag == DRAG_CLOSE;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mDrag == DRAG_OPEN && dx > mTouchSlop
					&& dx > Math.abs(ev.getY() - mDownY)) {
				showMenu();
				mDrag = DRAG_DONE;
			}
			return mDrag == DRAG_DONE || mDrag == DRAG_CLOSE;
		case MotionEvent.ACTION_UP:
			if (mDrag == DRAG_CLOSE) {
				showContent();
			}
			mDrag = DRAG_NONE;
			return false;
		case MotionEvent.ACTION_CANCEL:
			mDrag = DRAG_NONE;
			return false;
		default:
			return mDrag == DRAG_DONE || mDrag == DRAG_CLOSE;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean following = mDrag != DRAG_NONE;
		track(ev);
		return following || mDrag != DRAG_NONE;
	}
}

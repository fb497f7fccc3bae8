/*
 * Scroller that forces every scroll to take zero time, so a pager using it jumps to the target
 * page without animating. Both startScroll overloads pass a duration of 0.
 */
package com.telvelor.hyd.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * 滚动时长为0的Scroller：ViewPager切页立即完成
 */
public class ZeroSpeedScroller extends Scroller {

	public ZeroSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, 0);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		super.startScroll(startX, startY, dx, dy, 0);
	}
}

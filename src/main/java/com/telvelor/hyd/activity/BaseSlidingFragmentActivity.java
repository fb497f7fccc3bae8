/*
 * Base for activities that share one sliding menu. A subclass that calls super.onCreate gets the
 * behind view and margin-only touch mode before it sets its own content.
 */
package com.telvelor.hyd.activity;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.telvelor.hyd.R;

/**
 * Activity with the sliding menu behind its content. The menu is R.layout.behind and opens by a
 * drag from the left edge.
 */
public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.behind);
		// Touches on the rest of the content go to its own views instead of opening the menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
}

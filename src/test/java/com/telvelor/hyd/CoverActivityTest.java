/*
 * Tests the launch screen with Robolectric. Each test starts CoverActivity, expects it to finish
 * at once, and checks which activity it starts next. With no saved userID the next screen is
 * LoginMainActivity. With one saved through ToolKit it is HomeActivity, with the network flag set
 * and an empty login extra.
 */
package com.telvelor.hyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvelor.hyd.activity.CoverActivity;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.activity.LoginMainActivity;
import com.telvelor.hyd.util.ToolKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	/**
	 * setup drives the activity through resume, and by then it must already be finishing and have
	 * queued its next activity.
	 */
	private Intent launch() {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		assertTrue(cover.isFinishing());
		return shadowOf(cover).getNextStartedActivity();
	}

	@Test
	public void noSavedUserGoesToLogin() {
		Intent next = launch();
		assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedUserGoesToGuideTab() {
		// The user id is saved before launch because the cover screen decides its route during
		// setup.
		ToolKit.saveString(RuntimeEnvironment.getApplication(), "userID", "7");
		Intent next = launch();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("network", false));
		assertEquals("", next.getStringExtra("login"));
	}
}

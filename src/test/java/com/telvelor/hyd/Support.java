/*
 * Static helpers used by all the tests here. server and offline start and stop the REST server,
 * until polls the main looper while background loads finish, page finds a pager's page fragment,
 * and swipe injects a one-move touch gesture. Tests call server in setUp, before any activity is
 * built.
 */
package com.telvelor.hyd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

/** Starts the REST replacement with fresh data and waits for the app's background loads. */
public final class Support {

	/**
	 * There are only static members, so no instance is ever created.
	 */
	private Support() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void server() {
		// start comes before reset, so the server runs and its data is back to the seeded state
		// before each test's first request.
		RestServer.start();
		RestServer.reset();
	}

	/** Stops the REST replacement, as a lost network would; RestServer.start() brings it back as it was. */
	public static void offline() {
		((HttpServer) System.getProperties().remove("restserver.RestServer.server")).stop(0);
	}

	/** Runs the main looper until the condition holds (the app loads on its own threads). */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		// Waits at most 15 seconds. Each pass idles the main looper, checks the condition, fails
		// once the deadline has passed, and otherwise sleeps 20 ms so the background threads can
		// make progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs the callbacks that background loads posted to the main thread, which is
			// how their results reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			// A null result counts as false, so the loop goes on.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, and that is the only way the loop ends without the
				// condition being met.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The page a FragmentPagerAdapter placed in the given pager of that manager. */
	public static Fragment page(FragmentManager fm, int pagerId, int position) {
		// With position 1, this looks up the tag android:switcher:, then the pager id, then :1. It
		// returns null until the adapter has created that page.
		return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
	}

	/** Touches down at one point, moves to the other and lifts there, then runs what the touch posted. */
	public static void swipe(View v, int x0, int y0, int x1, int y1) {
		// All three events share one down time, so they form one gesture. The single move jumps
		// straight to the end point 50 ms after the down event, and the up event follows 50 ms
		// later.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// Runs the clicks, scrolls and loads that the gesture posted, so callers can assert right
		// away.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.telvelor.hyd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

/** Starts the REST replacement with fresh data and waits for the app's background loads. */
public final class Support {

	private Support() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void server() {
		RestServer.start();
		RestServer.reset();
	}

	/** Runs the main looper until the condition holds (the app loads on its own threads). */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The page a FragmentPagerAdapter placed in the given pager of that manager. */
	public static Fragment page(FragmentManager fm, int pagerId, int position) {
		return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
	}
}

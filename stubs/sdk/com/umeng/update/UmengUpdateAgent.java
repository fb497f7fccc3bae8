/*
 * Stand-in for the Umeng update SDK: no update server is reached and there is no newer build,
 * so every check answers status 1 (no update), on the main looper as the SDK does.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	private static boolean sAutoPopup = true;

	public static synchronized void update(Context context) {
		final UmengUpdateListener listener = sListener;
		if (listener == null) {
			// 自动弹窗只在有更新时出现
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	public static synchronized void setDefault() {
		sListener = null;
		sAutoPopup = true;
	}

	public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static synchronized void setUpdateListener(
			UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Only called for status 0 (an update), which never comes: nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}

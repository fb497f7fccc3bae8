/*
 * Stand-in for the Weibo sign-in SDK: the sign-in itself. No Weibo app or server is reached.
 * By default the person cancels (onCancel). Only a test's or the start's own call to
 * signInAs sets the Weibo account that a sign-in then completes with.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	/** 令牌有效期，秒 */
	private static final long EXPIRES_IN = 24 * 60 * 60;

	/** uid, token, screen name, avatar URL of the account; null when none is set */
	private static String[] sAccount;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/**
	 * Sets the Weibo account that the next sign-ins complete with; a null uid clears it, and
	 * sign-ins are cancelled again.
	 */
	public static synchronized void signInAs(String uid, String token,
			String screenName, String avatarUrl) {
		sAccount = uid == null ? null : new String[] { uid, token, screenName,
				avatarUrl };
	}

	/** The account set by signInAs (uid, token, screen name, avatar URL), or null. */
	public static synchronized String[] account() {
		return sAccount;
	}

	/**
	 * Answers on a posted main-thread task with no activity result, where the library, when it
	 * starts the Weibo app, answers only after the activity's onActivityResult passes the result
	 * to authorizeCallBack.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final String[] account = account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", account[0]);
				values.putString("access_token", account[1]);
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	/** No Weibo app is started, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

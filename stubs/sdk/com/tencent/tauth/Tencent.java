/*
 * Stand-in for the QQ sign-in SDK: the sign-in and its session. No QQ app or server is reached.
 * By default the person cancels (onCancel). Only a test's or the start's own call to signInAs
 * sets the QQ account that a login then completes with; the session stays valid until logout.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** 令牌有效期，秒 */
	private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

	/** open id, token, nickname, avatar URL of the account; null when none is set */
	private static String[] sAccount;

	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Sets the QQ account that the next logins complete with; a null open id clears it, and
	 * logins are cancelled again.
	 */
	public static synchronized void signInAs(String openId, String token,
			String nickname, String avatarUrl) {
		sAccount = openId == null ? null : new String[] { openId, token,
				nickname, avatarUrl };
	}

	/** The account set by signInAs (open id, token, nickname, avatar URL), or null. */
	public static synchronized String[] account() {
		return sAccount;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken)
				&& System.currentTimeMillis() < mExpiresTime;
	}

	/**
	 * The activity and scope are ignored here; the SDK starts the QQ app or a web page from the
	 * activity and asks for the permissions named in scope.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String[] account = account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				mOpenId = account[0];
				mAccessToken = account[1];
				mExpiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
				try {
					listener.onComplete(new JSONObject().put("ret", 0)
							.put("openid", mOpenId)
							.put("access_token", mAccessToken)
							.put("expires_in", EXPIRES_IN));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
		mExpiresTime = 0;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public QQToken getQQToken() {
		return new QQToken(mOpenId, mAccessToken);
	}
}

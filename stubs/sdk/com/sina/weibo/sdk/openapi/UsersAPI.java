/*
 * Stand-in for the Weibo sign-in SDK: users/show of the open API. It answers for the account
 * set by SsoHandler.signInAs when the token is that account's, and with an error otherwise.
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes no network request, unlike the Weibo SDK; its answer holds only id, screen_name and
 * avatar_large, where the real users/show JSON carries many more user fields.
 */
public class UsersAPI {

	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		final String[] account = SsoHandler.account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAccessToken == null || !mAccessToken.isSessionValid()
						|| account == null
						|| !account[1].equals(mAccessToken.getToken())) {
					listener.onWeiboException(new WeiboException(error(
							"invalid_access_token", 21332)));
				} else if (!account[0].equals(String.valueOf(uid))) {
					listener.onWeiboException(new WeiboException(error(
							"User does not exists!", 20003)));
				} else {
					try {
						listener.onComplete(new JSONObject().put("id", uid)
								.put("screen_name", account[2])
								.put("avatar_large", account[3]).toString());
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
	}

	private static String error(String error, int code) {
		try {
			return new JSONObject().put("error", error)
					.put("error_code", code)
					.put("request", "/2/users/show.json").toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

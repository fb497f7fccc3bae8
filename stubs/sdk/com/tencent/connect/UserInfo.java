/*
 * Stand-in for the QQ sign-in SDK: get_user_info of the open API. It answers for the account
 * set by Tencent.signInAs when the token is that account's, and with an error otherwise.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String[] account = Tencent.account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null || mToken == null
						|| !account[0].equals(mToken.getOpenId())
						|| !account[1].equals(mToken.getAccessToken())) {
					listener.onError(new UiError(100030, "token invalid", null));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0)
							.put("nickname", account[2])
							.put("figureurl", account[3])
							.put("figureurl_qq_2", account[3]));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}

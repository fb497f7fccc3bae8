/*
 * Stand-in for the Weibo sign-in SDK: the app's registration (app key, redirect URL, scope).
 * Nothing is sent anywhere, so it keeps none of them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl,
			String scope) {
	}
}

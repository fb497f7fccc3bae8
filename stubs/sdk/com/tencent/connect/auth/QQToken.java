/*
 * Stand-in for the QQ sign-in SDK: the open id and access token of a QQ session.
 */
package com.tencent.connect.auth;

/**
 * Takes the open id and token in its constructor, unlike the SDK's QQToken, which is built from an
 * app id and receives them through setters.
 */
public class QQToken {

	private final String mOpenId;
	private final String mAccessToken;

	public QQToken(String openId, String accessToken) {
		mOpenId = openId;
		mAccessToken = accessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}

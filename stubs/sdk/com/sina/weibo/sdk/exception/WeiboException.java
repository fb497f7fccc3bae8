/*
 * Stand-in for the Weibo sign-in SDK: an error of a sign-in or an API call; the message is the
 * server's error JSON.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}

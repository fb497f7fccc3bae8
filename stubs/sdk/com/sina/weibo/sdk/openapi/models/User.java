/*
 * Stand-in for the Weibo sign-in SDK: a Weibo user as users/show answers it.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only screen_name and avatar_large, while the SDK's User also parses id, name and many
 * other fields.
 */
public class User {

	public String screen_name;
	public String avatar_large;

	/** The user in a users/show answer; null when it is no such JSON. */
	public static User parse(String json) {
		try {
			JSONObject obj = new JSONObject(json == null ? "" : json);
			User user = new User();
			user.screen_name = obj.optString("screen_name", "");
			user.avatar_large = obj.optString("avatar_large", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}

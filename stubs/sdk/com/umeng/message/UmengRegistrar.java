/*
 * Stand-in for the Umeng push SDK: the device is never registered with a push service.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** "" : not registered. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}

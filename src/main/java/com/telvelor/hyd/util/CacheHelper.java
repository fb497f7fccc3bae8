/*
 * Returns an images folder under the app cache directory, creating it and any missing parents on
 * first request.
 */
package com.telvelor.hyd.util;

import android.content.Context;

import java.io.File;

public class CacheHelper {

	/** 图片缓存目录，不存在时创建 */
	public static File getImageDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}

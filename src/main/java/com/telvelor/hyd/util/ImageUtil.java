/*
 * Image helpers: decode a file downscaled by a power-of-two sample size, turn a URL into a cache
 * file name through ToolKit.md5, and convert dp to pixels.
 */
package com.telvelor.hyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/** 按约 w x h 缩小解码图片文件，无法解码时返回null */
	public static Bitmap scaleBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, and
		// non-positive sizes mean the file could not be decoded.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (w > 0 && h > 0) {
			// Doubles the sample while the next halving still meets both targets: 1000x800 with
			// w=h=200 stops at 4, which decodes to 250x200.
			while (opts.outWidth / (sample * 2) >= w
					&& opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 每个URL对应唯一的缓存文件名 */
	public static String getNameFromUrl(String url) {
		return ToolKit.md5(url);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}
}

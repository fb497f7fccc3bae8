/*
 * Static helpers shared across the app: string storage in one private SharedPreferences file,
 * blocking HTTP image download, rounded-corner drawing, MD5 hex hashing, character filtering and
 * formatting of epoch seconds. saveString and getString meet through PREFS_NAME. gameAppIdList is
 * mutable global state that other code reads and that tests clear between runs.
 */
package com.telvelor.hyd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 常用工具：本地保存、图片下载、时间转换、字符过滤
 */
public class ToolKit {

	/**
	 * Both saveString and getString use this file name, so changing it hides values saved under
	 * the old name.
	 */
	private static final String PREFS_NAME = "hyd";

	/** 已关注游戏的AppID */
	public static ArrayList<String> gameAppIdList = new ArrayList<String>();

	public static void saveString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so a getString straight afterwards sees the new value,
		// which the tests rely on.
		editor.commit();
	}

	/** 未保存时返回 "" */
	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/** 下载网络图片，失败返回null */
	public static Bitmap getBitmap(String url, Context context) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// Blocks on network I/O, allowing up to 10 s to connect and 10 s to read, so it
			// belongs off the UI thread.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for bytes it cannot decode, so callers get null alike
				// for empty URLs, non-OK responses, exceptions and undecodable bodies.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which clips the
		// corners; the result is a new ARGB_8888 bitmap and the input is left as it was.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 32位小写MD5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension so each byte prints as exactly two hex
				// digits, e.g. byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java always provides UTF-8 and MD5, so this only turns the checked exceptions into
			// an unchecked one.
			throw new RuntimeException(e);
		}
	}

	/** 去掉特殊字符（英文及中文标点、符号） */
	public static String StringFilter(String str) {
		// \p{Punct} covers ASCII punctuation and the listed full-width marks cover Chinese
		// punctuation; trim then strips whitespace at the ends.
		return str.replaceAll(
				"[\\p{Punct}！￥…（）—【】‘’；：“”。，、？《》·～]", "").trim();
	}

	/** 只保留字母、数字和汉字 */
	public static String StringFilterEN(String str) {
		return str.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]", "");
	}

	/** 秒数转日期 yyyy-MM-dd */
	public static String getStrTime(String cc_time) {
		return format(cc_time, "yyyy-MM-dd");
	}

	/** 秒数转日期时间 yyyy-MM-dd HH:mm */
	public static String getStrTimes(String cc_time) {
		return format(cc_time, "yyyy-MM-dd HH:mm");
	}

	private static String format(String seconds, String pattern) {
		try {
			// The input is in seconds and is scaled to milliseconds: "86400" formats as the day
			// after the epoch, in the device's default time zone.
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat(pattern).format(new Date(time));
		} catch (Exception e) {
			// Null or non-numeric input is handed back unchanged instead of throwing.
			return seconds;
		}
	}
}

/*
 * Keeps a read flag for each content id as a boolean in a private SharedPreferences file; saving
 * sets true and commits synchronously, and reading returns false for any id never saved, including
 * after the app's data is cleared.
 */
package com.telvelor.hyd.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	private static final String PREFERENCES_ARTICLE_READED = "com_telvelor_hyd_article_readed";
	
	public static void saveArticleReaded(Context context , String contentid) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_ARTICLE_READED,
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(contentid, true);
		editor.commit();
	}
	
	public static  boolean getArticleReaded(Context context , String contentid) {
		 SharedPreferences pref = context.getSharedPreferences(PREFERENCES_ARTICLE_READED,
	                Context.MODE_PRIVATE);
		 return pref.getBoolean(contentid, false);
	}
}

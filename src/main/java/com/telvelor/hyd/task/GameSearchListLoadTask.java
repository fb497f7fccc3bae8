/*
 * Searches games by name, ten per page, with the encoded keyword placed in the request path.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;

import java.net.URLEncoder;

public class GameSearchListLoadTask extends GameListLoadTask {

	private String mKeyword;

	public GameSearchListLoadTask(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		super(context, listView, adapter);
	}

	@Override
	public String configUrl() {
		return String
				.format("http://rest.appnews.example/app/list/os/android/page/%d/limit/10/name/%s",
						mPageIndex, mKeyword);
	}

	/**
	 * 设置搜索关键词
	 * 
	 * @param keyword
	 *            关键词
	 */
	public void setKeyword(String keyword) {
		// Must be called before execute, since configUrl uses mKeyword as stored; URL encoding
		// turns a space into "+", so "a b" is sent as "a+b".
		this.mKeyword = URLEncoder.encode(keyword);
	}
}

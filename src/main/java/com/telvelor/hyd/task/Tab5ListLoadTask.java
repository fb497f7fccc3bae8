/*
 * Article search task. configUrl builds a ten-per-page request from mPageIndex and the keyword,
 * and setKeyword stores the keyword already URL-encoded.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;

import java.net.URLEncoder;

/**
 * 文章搜索的task
 * 
 */
public class Tab5ListLoadTask extends AbsListLoadTask {

	private String mKeyword;

	public Tab5ListLoadTask(Context context, ListView listView, ListBaseAdapter adapter) {
		super(context, listView, adapter);
	}

	@Override
	public String configUrl() {
		// If setKeyword was never called, String.format writes mKeyword as the text null.
		return String
				.format("http://rest.appnews.example/content/search/page/%d/limit/10/keyword/%s/simple/1/",
						mPageIndex, mKeyword);
	}

	/**
	 * 设置搜索关键词
	 * 
	 * @param keyword
	 *            关键词
	 */
	public void setKeyword(String keyword) {
		// Encoded once here so every later page request can insert it unchanged as a path segment.
		this.mKeyword = URLEncoder.encode(keyword);
	}
}

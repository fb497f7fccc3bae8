/*
 * Reuses the spree list loading with a URL whose name segment is the user's search keyword, ten
 * cards a page and type 1.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

import java.net.URLEncoder;

/**
 * 惠大促的“搜索”界面，获取数据列表的子类task
 * 
 * 
 */
public class SpreeSearchListLoadTask extends SpreeListLoadTask {
	
	private String mKeyword;
	
	/**
	 * 构造方法.
	 * 
	 * @param context
	 * @param listView
	 * @param adapter
	 */
	public SpreeSearchListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
	}
	
	@Override
	public String configUrl() {
		return String.format("http://rest.giftapp.example/fahao/listcard/page/%d/limit/10/name/%s/os/android/type/1", mPageIndex, mKeyword);
	}
	
	/**
	 * 设置新的搜索关键字
	 * 
	 * @param keyword 关键字
	 */
	public void setKeyword(String keyword) {
		// Uses the one-argument encode, which applies the platform default charset; call this
		// before the task requests a page.
		mKeyword = URLEncoder.encode(keyword);
	}
	
}

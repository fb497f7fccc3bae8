/*
 * Gives AbsListLoadTask a fixed URL with no page number, so every request this task makes goes to
 * the same address.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;

/**
 * 一起惠大促界面的task，用于获取一起晒折扣的数据部分
 * 
 */
public class Tab1ListLoadTask extends AbsListLoadTask {
	
	public Tab1ListLoadTask(Context context, ListView listView, ListBaseAdapter adapter) {
		super(context, listView, adapter);
	}
	
	@Override
	public String configUrl() {
		return "http://open.giftapp.example/hyd/hot/news/os/android";
	}
	
}

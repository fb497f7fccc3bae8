/*
 * Searches by the app name saved under "appName", passed through ToolKit.StringFilterEN, with type
 * 1; the name is reread on every configUrl call.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.util.ToolKit;

/**
 * 惠大促界面tab4中数据列表部分的task
 * 
 */
public class SpreeTab4ListLoadTask extends SpreeListLoadTask {
	
	/**
	 * Kept here because the base class's own context field is private.
	 */
	private Context mContext;
	
	public SpreeTab4ListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
		mContext = context;
	}

	@Override
	public String configUrl() {
		String appname = ToolKit.getString(mContext,"appName");
		String appNameEN = ToolKit.StringFilterEN(appname);
		return String.format("http://rest.giftapp.example/fahao/listcard/page/%d/limit/10/name/%s/os/android/type/1",
				mPageIndex, appNameEN);
	}
	
}

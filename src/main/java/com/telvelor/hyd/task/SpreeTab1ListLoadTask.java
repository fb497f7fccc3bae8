/*
 * Tab one requests page mPageIndex, ten cards a page, under the fixed name "礼包" with type 1;
 * fetching, parsing and advancing the page index come from SpreeListLoadTask.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

/**
 * 惠大促界面tab1中数据列表部分的task
 * 
 */
public class SpreeTab1ListLoadTask extends SpreeListLoadTask {
	public SpreeTab1ListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
	}
	
	@Override
	public String configUrl() {
		return String.format("http://rest.giftapp.example/fahao/listcard/page/%d/limit/10/name/%s/os/android/type/1",
				mPageIndex, "礼包");
	}
}

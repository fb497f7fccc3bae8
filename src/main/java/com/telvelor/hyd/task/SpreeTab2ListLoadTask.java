/*
 * Tab two requests page mPageIndex, ten cards a page, under the fixed name "新手卡" with type 3;
 * loading, parsing and paging come from SpreeListLoadTask.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

/**
 * 惠大促界面tab2中数据列表部分的task
 * 
 */
public class SpreeTab2ListLoadTask extends SpreeListLoadTask {
	
	public SpreeTab2ListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
	}
	
	@Override
	public String configUrl() {
		return String.format("http://rest.giftapp.example/fahao/listcard/page/%d/limit/10/name/新手卡/os/android/type/3", mPageIndex);
	}

}

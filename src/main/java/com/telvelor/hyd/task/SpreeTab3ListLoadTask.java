/*
 * Tab three requests page mPageIndex, ten cards a page, under the fixed name "激活码" with type 2,
 * and inherits all loading from SpreeListLoadTask.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

public class SpreeTab3ListLoadTask extends SpreeListLoadTask {
	
	public SpreeTab3ListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
	}
	
	@Override
	public String configUrl() {
		return String.format("http://rest.giftapp.example/fahao/listcard/page/%d/limit/10/name/激活码/os/android/type/2", mPageIndex);
	}
	
}

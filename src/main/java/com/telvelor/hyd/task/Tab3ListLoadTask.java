/*
 * Supplies the request for one page of this list. configUrl formats the inherited mPageIndex in,
 * with ten items per page; loading and paging come from AbsListLoadTask.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;

/**
 * 评测列表的task
 * 
 */
public class Tab3ListLoadTask extends AbsListLoadTask {

	public Tab3ListLoadTask(Context context, ListView listView, ListBaseAdapter adapter) {
		super(context, listView, adapter);
	}

	@Override
	public String configUrl() {
		return String
				.format("http://rest.appnews.example/content/list/page/%d/limit/10/channel/review/articleonly/1/simple/1/",
						mPageIndex);
	}
}

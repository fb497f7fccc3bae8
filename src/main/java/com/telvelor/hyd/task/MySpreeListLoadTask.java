/*
 * Builds the request URL for a paged list, ten per page, by filling the path with mUserId and
 * mPageIndex, both inherited from MySpreesAllList.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

public class MySpreeListLoadTask extends MySpreesAllList {

	public MySpreeListLoadTask(Context context, ListView listView,
			SpreeListBaseAdapter adapter) {
		super(context, listView, adapter);
	}

	@Override
	public String configUrl() {
		return String
				.format("http://rest.appnews.example/fahao/lscardno/uid/%s/page/%d/limit/10",
						mUserId, mPageIndex);

	}
}

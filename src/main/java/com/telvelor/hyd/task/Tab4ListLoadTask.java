/*
 * Extends GameListLoadTask, so each page holds game entries. configUrl formats the current
 * mPageIndex into a ten-per-page request.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;

/**
 * 新游戏列表的task
 * 
 */
public class Tab4ListLoadTask extends GameListLoadTask {

	public Tab4ListLoadTask(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		super(context, listView, adapter);
	}

	@Override
	public String configUrl() {
		return String
				.format("http://rest.appnews.example/app/list/os/android/page/%d/limit/10",
						mPageIndex);
	}
}

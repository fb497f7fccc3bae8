/*
 * Builds the task for the user's game list, sharing one context, ListView and adapter across the
 * tasks it creates.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;

public class MyGameListLoadTaskFactory {
	public static final byte TAB1 = 1;

	private Context mContext;
	private ListView mListView;
	private GameListBaseAdapter mAdapter;

	public MyGameListLoadTaskFactory(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
	}

	/**
	 * Only TAB1 yields a MyGameTabListLoadTask, which clears the shared adapter when built; every
	 * other value returns null.
	 */
	public GameListLoadTask createTask(byte which) {
		MyGameTabListLoadTask task = null;

		switch (which) {
		case TAB1:
			task = new MyGameTabListLoadTask(mContext, mListView, mAdapter);
			break;
		default:
			break;
		}

		return task;
	}
}

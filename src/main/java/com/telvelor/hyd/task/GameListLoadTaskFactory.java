/*
 * Builds the game list task for a tab, with every task sharing the context, ListView and adapter
 * given at construction.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;

public class GameListLoadTaskFactory {
	public static final byte TAB1 = 1;

	public static final byte TAB2 = 2;

	private Context mContext;
	private ListView mListView;
	private GameListBaseAdapter mAdapter;

	public GameListLoadTaskFactory(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
	}

	/**
	 * TAB1 gives a Tab4ListLoadTask and TAB2 a MyGameTabListLoadTask; any other value returns
	 * null. Each new task clears the shared adapter.
	 */
	public GameListLoadTask createTask(byte which) {
		GameListLoadTask task = null;

		switch (which) {
		case TAB1:
			task = new Tab4ListLoadTask(mContext, mListView, mAdapter);
			break;
		case TAB2:
			task = new MyGameTabListLoadTask(mContext, mListView, mAdapter);
			break;
		default:
			break;
		}
		return task;
	}
}

/*
 * Maps a tab constant to the article list task that loads it, with every task built on the same
 * context, ListView and adapter.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;

public class ListLoadTaskFactory {
	public static final byte TAB1 = 1;

	public static final byte TAB2 = 2;

	public static final byte TAB3 = 3;

	public static final byte TAB4 = 4;

	public static final byte TAB5 = 5;

	public static final byte TAB6 = 6;

	private Context mContext;
	private ListView mListView;
	private ListBaseAdapter mAdapter;

	public ListLoadTaskFactory(Context context, ListView listView,
			ListBaseAdapter adapter) {
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
	}

	/**
	 * TAB4 has no case, so it returns null like any unknown value, and callers must check for
	 * null. TAB6 gives a GameGListLoadTask. Creating any task clears the shared adapter through
	 * the AbsListLoadTask constructor.
	 */
	public AbsListLoadTask createTask(byte which) {
		AbsListLoadTask task = null;

		switch (which) {
		case TAB1:
			task = new Tab1ListLoadTask(mContext, mListView, mAdapter);
			break;

		case TAB2:
			task = new Tab2ListLoadTask(mContext, mListView, mAdapter);
			break;

		case TAB3:
			task = new Tab3ListLoadTask(mContext, mListView, mAdapter);
			break;

		case TAB5:
			task = new Tab5ListLoadTask(mContext, mListView, mAdapter);
			break;
		case TAB6:
			task = new GameGListLoadTask(mContext, mListView, mAdapter);
			break;
		default:
			break;
		}

		return task;
	}
}

/*
 * Builds the task that loads the list for this factory's screen, handing each new task the
 * context, list view and adapter saved at construction; createTask knows only TAB1.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

/**
 * 给"我的豆子"界面的列表创建加载数据的task，把tab的创建封装到这个类里面来
 * 
 * 
 */
public class MySpreeListLoadTaskFactory {
	
	public static final byte TAB1 = 1;
	
	private Context mContext;
	private ListView mListView;
	private SpreeListBaseAdapter mSAdapter;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param listView
	 * @param adapter
	 */
	public MySpreeListLoadTaskFactory(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		mContext = context;
		mListView = listView;
		mSAdapter = adapter;
	}
	
	/**
	 * 根据类型创建一个请求数据的task
	 * 
	 * @param type
	 * @return
	 */
	public MySpreeListLoadTask createTask(byte type) {
		// Any type other than TAB1 leaves this null, so callers must check the result before
		// running it.
		MySpreeListLoadTask task = null;
		switch (type) {
			case TAB1:
				task = new MySpreeListLoadTask(mContext, mListView, mSAdapter);
				break;
		}
		return task;
	}
	
}

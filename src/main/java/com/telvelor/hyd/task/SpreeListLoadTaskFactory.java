/*
 * Builds the list task for one of the four spree tabs, giving each the context, list view and
 * adapter saved at construction; TAB1 to TAB4 select the tab1 to tab4 subclasses, which differ
 * only in the URL they request.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;

/**
 * 给惠大促界面的列表创建加载数据的task，把tab1~4的创建封装到这个类里面来
 * 
 * 
 */
public class SpreeListLoadTaskFactory {
	
	/** "礼包" */
	public static final byte TAB1 = 1;
	
	/** "新手卡" */
	public static final byte TAB2 = 2;
	
	/** "激活码" */
	public static final byte TAB3 = 3;
	
	/** 按应用名查询 */
	public static final byte TAB4 = 4;
	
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
	public SpreeListLoadTaskFactory(Context context, ListView listView, SpreeListBaseAdapter adapter) {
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
	public SpreeListLoadTask createTask(byte type) {
		// Any other type returns null, so callers must check; every created task clears the shared
		// adapter in its constructor.
		SpreeListLoadTask task = null;
		switch (type) {
			case TAB1:
				task = new SpreeTab1ListLoadTask(mContext, mListView, mSAdapter);
				break;
			case TAB2:
				task = new SpreeTab2ListLoadTask(mContext, mListView, mSAdapter);
				break;
			case TAB3:
				task = new SpreeTab3ListLoadTask(mContext, mListView, mSAdapter);
				break;
			case TAB4:
				task = new SpreeTab4ListLoadTask(mContext, mListView, mSAdapter);
				break;
		}
		return task;
	}
	
}

/*
 * Base for the spree list tabs and search: subclasses give only configUrl, built from mPageIndex,
 * and this class parses each page into SpreeItemInfo items. beforeParse resets the new-item count
 * and drops the previous page when data arrived. afterParse stores the page, advances the page
 * index and counts the items. onPostExecute appends the page to the adapter and passes the count
 * to the listener.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.model.SpreeItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 惠大促界面tab1~tab4中列表部分的task
 * 
 */
public abstract class SpreeListLoadTask extends AbsParsableTask<List<SpreeItemInfo>> {
	/**数据加载完成的回调接口*/
	private LoadListener mListener;
	
	/**当前页码*/
	protected int mPageIndex = 1;
	
	/**本次新的数目*/
	private int newItemCount = 0;
	
	/**列表相关信息数据*/
	private List<SpreeItemInfo> mSpreeInfo = new ArrayList<SpreeItemInfo>();
	
	/**上下文对象*/
	private Context mContext;
	
	/**列表*/
	private ListView mListView;
	
	/**list适配器*/
	private SpreeListBaseAdapter mAdapter;
	
	/**
	 * 接口，数据加载完成的回调。
	 * 
	 */
	public interface LoadListener {
		
		/** 数据加载完成 */
		void onLoadFinished(int newItemCount);
	}
	
	/**
	 * 构造方法.
	 * 
	 * @param context
	 * @param listView
	 * @param adapter
	 */
	public SpreeListLoadTask(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context);
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
		// Each new task empties the shared adapter, so creating a task restarts the list from an
		// empty view.
		mAdapter.clear();
	}
	
	@Override
	public void beforeParse(String data) {
		newItemCount = 0;
		// 有新数据时清空list以备获取新的数据
		if (!TextUtils.isEmpty(data) && mSpreeInfo!= null) {
			mSpreeInfo.clear();
			mSpreeInfo = null;
		}
	}
	
	@Override
	public void afterParse(List<SpreeItemInfo> t) {
		mSpreeInfo = t;
		// The page index advances after every parse, even an empty one, but not after a failed one.
		if (t != null) {
			mPageIndex++;
		}
		// Example: a page of 10 items moves mPageIndex from 1 to 2 and reports 10; a failed parse
		// reports 0.
		newItemCount = null == mSpreeInfo ? 0 : mSpreeInfo.size();
	}
	
	@Override
	protected List<SpreeItemInfo> parse(String data) {
		List<SpreeItemInfo> resultList = new ArrayList<SpreeItemInfo>();
		try {
			JSONObject objList = new JSONObject(data);
			// "status" arrives as a string. A value of 0 or below yields an empty list, a non-numeric
			// one a failed parse.
			int status=Integer.valueOf(objList.getString("status"));
			// A status of 0 or below skips the array and falls through to the empty list, so the
			// page counts as loaded and mPageIndex still advances.
			if(status>0){
			JSONArray result = objList.getJSONArray("data");
			for (int i = 0; i < result.length(); i++) {
				StringBuffer ss=new StringBuffer();
				JSONObject obj = result.getJSONObject(i);
				SpreeItemInfo spreeInfo = new SpreeItemInfo();
				spreeInfo.setContentid(obj.optString("id"));
				spreeInfo.setImage(obj.optString("iconUrl"));
				spreeInfo.setTitle(obj.optString("card_name"));
				spreeInfo.setLeftNum(obj.optString("leftNum"));
				spreeInfo.setCredit(ss.append(obj.optString("credit")).append("豆豆").toString());
				spreeInfo.setStarttime(obj.optString("starttime"));
				spreeInfo.setEndtime(obj.optString("endtime"));
				resultList.add(spreeInfo);
			}
			return resultList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null, unlike the empty list, marks a failure: afterParse then keeps mPageIndex and
			// reports 0 new items.
			return null;
		}
		return resultList;
	}
	
	@Override
	protected void onPreExecute() {}
	
	@Override
	protected void onPostExecute() {
		if(mAdapter != null) {
			mAdapter.addData(mSpreeInfo);
		}
		if(mListener != null) {
			mListener.onLoadFinished(newItemCount);
		}
	}
	
	/**
	 * 设置加载完成后的回调.
	 * 
	 * @param listener
	 */
	public void setLoadListener(LoadListener listener) {
		this.mListener = listener;
	}
	
}

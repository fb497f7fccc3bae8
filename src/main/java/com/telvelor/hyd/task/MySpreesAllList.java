package com.telvelor.hyd.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.util.ToolKit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户“我的豆子”界面的单独获取数据列表的加载task的基类
 * 
 */
public abstract class MySpreesAllList extends AbsParsableTask<List<SpreeItemInfo>> {
	
	/**数据加载完成的回调接口*/
	private LoadListener mListener;
	
	/**当前页码*/
	protected int mPageIndex = 1;
	
	/**本次新的数目*/
	private int newItemCount = 0;
	
	/**用户id */
	protected String mUserId;
	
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
	public MySpreesAllList(Context context, ListView listView, SpreeListBaseAdapter adapter) {
		super(context);
		
		mContext = context;
		mListView = listView;
		mAdapter = adapter;
		// The shared adapter is emptied as soon as a task is built, so creating a new task resets
		// the shown list before any data arrives.
		mAdapter.clear();
		mUserId = ToolKit.getString(mContext.getApplicationContext(), "userID");
		// An empty stored user id is replaced by "0".
		if("".equals(mUserId))mUserId="0";
	}
	
	@Override
	public void beforeParse(String data) {
		// The count is reset before each response so it never carries over from the previous page.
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
		// The page index advances after every parse, even one that yielded no items, so the next
		// request asks for the following page; after a failed parse it asks for the same page again.
		if (t != null) {
			mPageIndex++;
		}
		newItemCount = null == mSpreeInfo ? 0 : mSpreeInfo.size();
	}

	@Override
	protected List<SpreeItemInfo> parse(String data) {
		List<SpreeItemInfo> resultList = new ArrayList<SpreeItemInfo>();
		try {
			JSONObject objList = new JSONObject(data);
			JSONArray result = objList.getJSONArray("data");
			for (int i = 0; i < result.length(); i++) {
				StringBuffer ss=new StringBuffer();
				JSONObject objitem = result.getJSONObject(i);
				// Each entry wraps its card fields in "cardinfo". A missing "cardinfo" or
				// "serial_no" throws, and the page yields nothing.
				JSONObject obj = objitem.getJSONObject("cardinfo");
				SpreeItemInfo spreeInfo = new SpreeItemInfo();
				spreeInfo.setSerialno(objitem.getString("serial_no"));
				spreeInfo.setContentid(obj.optString("id"));
				spreeInfo.setImage(obj.optString("iconUrl"));
				spreeInfo.setTitle(obj.optString("card_name"));
				spreeInfo.setLeftNum(obj.optString("leftNum"));
				// Credit gets its unit appended, e.g. "50" becomes "50豆豆".
				spreeInfo.setCredit(ss.append(obj.optString("credit")).append("豆豆").toString());
				spreeInfo.setStarttime(obj.optString("starttime"));
				spreeInfo.setEndtime(obj.optString("endtime"));
				resultList.add(spreeInfo);
			}
			return resultList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {}
	
	@Override
	protected void onPostExecute() {
		if(mAdapter != null) {
			// This page's items go to the adapter first, then the listener gets their count.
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

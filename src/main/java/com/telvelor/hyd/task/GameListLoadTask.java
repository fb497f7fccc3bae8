/*
 * Loads pages of games in the background and appends them to a shared GameListBaseAdapter. It
 * follows the same beforeParse, parse, afterParse and onPostExecute sequence as the article list
 * task. Only configUrl is left to subclasses, and it reads mPageIndex, which advances after each
 * page that parses. The listener hears, on the handler's thread, how many games the last run
 * added.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GameListLoadTask extends AbsParsableTask<List<GameInfo>> {

	/** 当前页码 */
	protected int mPageIndex = 1;

	/** 新增条数 */
	private int newItemCount = 0;

	/** 封装成对象列表 */
	private List<GameInfo> mGameInfo = new ArrayList<GameInfo>();

	/** 回调监听 */
	private LoadListener mListener;

	private Context mContext;
	private ListView mListView;
	private GameListBaseAdapter mAdapter;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listView
	 */
	public GameListLoadTask(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		super(context);
		this.mContext = context;
		this.mListView = listView;
		this.mAdapter = adapter;
		// Every instance empties the adapter passed in, so building a task resets the list; the
		// adapter must be non-null.
		this.mAdapter.clear();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute() {
		if (mAdapter != null) {
			mAdapter.addData(mGameInfo);
		}

		if (mListener != null) {
			mListener.onLoadFinished(newItemCount);
		}
	}

	@Override
	public void beforeParse(String json) {
		// 清空
		newItemCount = 0;
		// An empty response keeps the previous list here, but parse then fails on it and
		// afterParse replaces the list with null, so the count is 0.
		if (!TextUtils.isEmpty(json) && mGameInfo != null) {
			mGameInfo.clear();
			mGameInfo = null;
		}
	}

	@Override
	public void afterParse(List<GameInfo> result) {
		mGameInfo = result;
		// 解析失败时页码不前进, 下次仍取这一页
		if (result != null) {
			mPageIndex++;
		}
		newItemCount = (mGameInfo == null) ? 0 : mGameInfo.size();
	}

	/*
	 * 解析数据对象(non-Javadoc)
	 * 
	 * @see
	 * com.telvelor.hyd.task.AbsParsableTask#parse(java.lang.String)
	 */
	@Override
	protected List<GameInfo> parse(String json) {
		List<GameInfo> list = new ArrayList<GameInfo>();
		try {
			JSONObject json_data = new JSONObject(json);
			// A status whose text is not "true" gives an empty list rather than null, so the page
			// index still advances with a count of 0.
			if (json_data.getString("status").equals("true")) {
				JSONArray array = json_data.getJSONArray("data");

				int cnt = array.length();
				for (int i = 0; i < cnt; ++i) {
					JSONObject object = array.getJSONObject(i);
					GameInfo gameinfo = new GameInfo();
					// optString turns any missing field into an empty string, so a game with
					// missing fields is still added.
					gameinfo.setAppID(object.optString("AppID"));// appid
					gameinfo.setAppName(object.optString("AppName"));// appname
					gameinfo.setAppICON(object.optString("AppICON"));// icon
					gameinfo.setAppDownloadCount(object
							.optString("AppDownloadCount"));// 下载量
					gameinfo.setAppScore(object.optString("AppScore"));// 评分
					gameinfo.setAppCategoryName(object
							.optString("AppCategoryName"));// 分类
					gameinfo.setSeller(object.optString("AppSeller"));// 开发商
					gameinfo.setAppSize(object.optString("AppSize"));// 大小
					list.add(gameinfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	public void setLoadListener(LoadListener listener) {
		this.mListener = listener;
	}

	/**
	 * 回调监听接口
	 */
	public static interface LoadListener {
		void onLoadFinished(int newCount);
	}
}

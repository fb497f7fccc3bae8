/*
 * Loads one page of articles at a time in the background and appends them to a shared list
 * adapter. The inherited worker fetches the JSON. Then beforeParse resets the count, parse turns
 * the "data" array into ArticleInfo objects, and afterParse stores the result and advances the
 * page. After that, onPostExecute runs on the handler's thread, hands the list to the adapter and
 * reports the new-item count to the listener. Subclasses supply only configUrl, which reads
 * mPageIndex, so the page number carries over between runs of the same task.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.model.ArticleInfo;
import com.telvelor.hyd.util.ToolKit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsListLoadTask extends AbsParsableTask<List<ArticleInfo>> {

	/** 当前页码 */
	protected int mPageIndex = 1;

	/** 新增条数 */
	private int newItemCount = 0;

	/** 封装成对象列表 */
	private List<ArticleInfo> mArticleInfos = new ArrayList<ArticleInfo>();

	/** 回调监听 */
	private LoadListener mListener;

	private Context mContext;
	private ListView mListView;
	private ListBaseAdapter mAdapter;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listView
	 */
	public AbsListLoadTask(Context context, ListView listView,
			ListBaseAdapter adapter) {
		super(context);
		this.mContext = context;
		this.mListView = listView;
		this.mAdapter = adapter;
		// Every instance empties the adapter it is given, so creating a task starts the list over;
		// the adapter must be non-null here.
		this.mAdapter.clear();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute() {
		if (mAdapter != null) {
			mAdapter.addData(mArticleInfos);
		}

		if (mListener != null) {
			mListener.onLoadFinished(newItemCount);
		}
	}

	@Override
	public void beforeParse(String json) {
		// 清空
		newItemCount = 0;
		if (!TextUtils.isEmpty(json) && mArticleInfos != null) {
			mArticleInfos.clear();
			mArticleInfos = null;
		}
	}

	@Override
	public void afterParse(List<ArticleInfo> result) {
		mArticleInfos = result;
		// 解析失败时页码不前进, 下次仍取这一页
		if (result != null) {
			mPageIndex++;
		}
		// An empty but valid page still advances the index: page 1 with an empty "data" array
		// moves to page 2 with a count of 0.
		newItemCount = (mArticleInfos == null) ? 0 : mArticleInfos.size();
	}

	/*
	 * 解析数据对象(non-Javadoc)
	 * @see
	 * com.telvelor.hyd.task.AbsParsableTask#parse(java.lang.String)
	 */
	@Override
	protected List<ArticleInfo> parse(String json) {
		List<ArticleInfo> list = new ArrayList<ArticleInfo>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("data");

			int cnt = array.length();
			for (int i = 0; i < cnt; ++i) {
				JSONObject object = array.getJSONObject(i);
				ArticleInfo info = new ArticleInfo();
				// getString throws on any missing key, so one incomplete item makes the whole page
				// null rather than a shorter list.
				info.setContentid(object.getString("contentid"));
				info.setUrl(object.getString("url"));
				info.setThumb(object.getString("thumb"));
				info.setTitle(object.getString("title"));
				// 发布时间转换
				info.setPublished(ToolKit.getStrTimes(object
						.getString("published")));
				info.setDescription(object.getString("description"));
				list.add(info);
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
		/**
		 * 载入完成回调
		 * 
		 * @param newCount
		 *            新增条数
		 */
		void onLoadFinished(int newCount);
	}
}

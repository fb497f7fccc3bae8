/*
 * Shows a list of articles filled by a load task and opens DetailActivity on tap. onCreateView
 * builds the list with the subclass's optional header and footer and sets the adapter. It then
 * lets the subclass add listeners and runs the task that the factory builds for taskType(). The
 * task reports through onLoadFinished, which hides the loading view and drops the footer after a
 * short batch. onScroll records the last visible row so that onScrollStateChanged can rerun the
 * task once the list rests at its bottom.
 */
package com.telvelor.hyd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.DetailActivity;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.model.ArticleInfo;
import com.telvelor.hyd.task.AbsListLoadTask;
import com.telvelor.hyd.task.ListLoadTaskFactory;
import com.telvelor.hyd.util.PrefsUtil;
import com.telvelor.hyd.util.ToolKit;

public abstract class BaseFragment extends Fragment
		implements AbsListLoadTask.LoadListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	protected ListView mList;
	protected View mLoading;

	private View mFooter;
	/**
	 * Written by onScroll and read by onScrollStateChanged; both stay 0 unless createListener
	 * registers this fragment as the scroll listener.
	 */
	private int mTotalItem;
	private int mLastVisiblePosition;

	private ListLoadTaskFactory mTaskFactory;
	private AbsListLoadTask mLoadTask;
	private ListBaseAdapter mListAdapter;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View header = createHeaderView(inflater);
		mFooter = createFooterView(inflater);

		view = inflater.inflate(R.layout.tab1_list, null);
		mLoading = view.findViewById(R.id.tab1_list_loading_relativelayout);
		mLoading.setVisibility(View.VISIBLE);
		mList = (ListView) view.findViewById(R.id.tab1_list_listview);

		// Header and footer go on before setAdapter, as older ListView versions require.
		if (header != null)
			mList.addHeaderView(header);
		if (mFooter != null)
			mList.addFooterView(mFooter);

		mListAdapter = createListAdapter();
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);

		createListener();

		mTaskFactory = new ListLoadTaskFactory(getActivity(), mList,
				mListAdapter);
		loadList();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListAdapter != null)
			mListAdapter.destroy();
	}

	private void loadList() {
		// Kept in a field so that a scroll to the bottom of the list can execute it again.
		mLoadTask = mTaskFactory.createTask(taskType());
		mLoadTask.setLoadListener(this);
		mLoadTask.execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastVisiblePosition = mList.getLastVisiblePosition();
		mTotalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The counts include header and footer rows. With 20 rows, a last visible index of 19
		// gives 19 + 1 == 20, and loading starts when scrolling stops.
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == SCROLL_STATE_IDLE) {
			/* 滚动到底部时加载更多 */
			mLoadTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View list, int position,
			long id) {
		// When a header or footer is added, the list's own adapter wraps them, so positions line
		// up and a tap on the footer yields null and does nothing.
		ArticleInfo article = (ArticleInfo) mList.getAdapter().getItem(position);
		if (article != null) {
			// On first open, the title turns SECONDARY at once and the content id is saved, so the
			// article stays marked as read.
			if (!PrefsUtil.getArticleReaded(getActivity(),
					article.getContentid())) {
				View item = mList.getAdapter().getView(position, list, parent);
				TextView title = (TextView) item
						.findViewById(R.id.list_base_item_title);
				title.setTextColor(getResources().getColor(R.color.SECONDARY));
				PrefsUtil.saveArticleReaded(getActivity(),
						article.getContentid());
			}
			mListAdapter.notifyDataSetChanged();

			Intent i = new Intent(getActivity(), DetailActivity.class);
			i.putExtra("contentid", article.getContentid());
			i.putExtra("thumb", article.getThumb());
			i.putExtra("title", article.getTitle());
			i.putExtra("description", article.getDescription());
			i.putExtra("category", category());
			i.putExtra("url", article.getUrl());
			ToolKit.saveString(getActivity(), "appName", article.getTitle());
			startActivity(i);
		}
	}

	/**
	 * Five or fewer new items, for example 3, remove the footer and set emptytext as the empty
	 * view; 8 items keep the footer. The loading view is hidden either way.
	 */
	@Override
	public void onLoadFinished(int newItemCount) {
		Log.d("hyd", String.valueOf(newItemCount));
		if (newItemCount == 0) {
			if (mFooter != null) {
				mList.setEmptyView(view.findViewById(R.id.emptytext));
				mList.removeFooterView(mFooter);
			}
		}
		if (newItemCount <= 5){
			if (mFooter != null) {
				mList.setEmptyView(view.findViewById(R.id.emptytext));
				mList.removeFooterView(mFooter);
			}
		}
		mLoading.setVisibility(View.GONE);
	}

	public abstract View createHeaderView(LayoutInflater inflater);

	public abstract View createFooterView(LayoutInflater inflater);

	public abstract ListBaseAdapter createListAdapter();

	public abstract void createListener();

	public abstract byte taskType();

	public abstract String category();

}

/*
 * Template for gift-card list tabs. Subclasses supply the header, footer, adapter, scroll wiring
 * and task type. onCreateView builds the list from them and starts the first load. The task built
 * by SpreeListLoadTaskFactory fills the adapter and calls onLoadFinished, which hides the loading
 * view and drops the footer after a short batch. When scrolling comes to rest on the last row, the
 * same task runs again for the next page.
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

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.task.SpreeListLoadTask;
import com.telvelor.hyd.task.SpreeListLoadTaskFactory;

/**
 * Gift card counterpart of BaseFragment: a paged card list whose rows open SpreeInfoFragment.
 */
public abstract class SpreeBaseFragment extends Fragment
		implements SpreeListLoadTask.LoadListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	protected ListView mList;
	/**
	 * Visible from view creation until onLoadFinished hides it.
	 */
	protected View mLoading;

	private View mFooter;
	private int mTotalItem;
	private int mLastVisiblePosition;

	private SpreeListLoadTaskFactory mTaskFactory;
	private SpreeListLoadTask mLoadTask;
	private SpreeListBaseAdapter mListAdapter;

	/**
	 * Kept so onLoadFinished can find the empty text view in this layout.
	 */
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

		// Header and footer are added before setAdapter, which older ListView versions need in
		// order to show them.
		if (header != null)
			mList.addHeaderView(header);
		if (mFooter != null)
			mList.addFooterView(mFooter);

		mListAdapter = createListAdapter();
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);

		// Subclasses register the scroll listener here. Without it neither scroll callback fires
		// and no later page is ever loaded.
		createListener();

		mTaskFactory = new SpreeListLoadTaskFactory(getActivity(), mList,
				mListAdapter);
		mLoadTask = mTaskFactory.createTask(taskType());
		mLoadTask.setLoadListener(this);
		mLoadTask.execute();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the adapter release what it holds. The null check covers a fragment destroyed
		// before its view was created.
		if (mListAdapter != null)
			mListAdapter.destroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastVisiblePosition = mList.getLastVisiblePosition();
		mTotalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == SCROLL_STATE_IDLE) {
			/* 滚动到底部时加载更多 */
			mLoadTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View list, int position,
			long id) {
		// Once a header or footer is added, the list's adapter wraps mListAdapter. Position then
		// counts those rows too, and the footer row yields a null item.
		SpreeItemInfo spree = (SpreeItemInfo) mList.getAdapter().getItem(position);
		if (spree != null) {
			// No kahao extra is sent, so the detail screen treats the card as unclaimed and offers
			// claiming.
			Intent i = new Intent(getActivity(), SpreeInfoFragment.class);
			i.putExtra("contentid", spree.getContentid());
			i.putExtra("contentname", spree.getTitle());
			startActivity(i);
		}
	}

	@Override
	public void onLoadFinished(int newItemCount) {
		// Example: a batch of 4 items removes the footer and attaches the empty view; a batch of
		// 10 keeps the footer so more pages can load.
		Log.d("hyd", String.valueOf(newItemCount));
		// 不满一页即为最后一页：去掉脚部并设置空视图
		if (newItemCount <= 5 && mFooter != null) {
			mList.setEmptyView(view.findViewById(R.id.emptytext));
			mList.removeFooterView(mFooter);
		}
		mLoading.setVisibility(View.GONE);
	}

	public abstract View createHeaderView(LayoutInflater inflater);

	public abstract View createFooterView(LayoutInflater inflater);

	public abstract SpreeListBaseAdapter createListAdapter();

	public abstract void createListener();

	/**
	 * Handed to SpreeListLoadTaskFactory.createTask to choose which list is fetched.
	 */
	public abstract byte taskType();

	public abstract String category();

}

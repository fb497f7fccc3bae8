/*
 * Shows a paged game list and opens GameInfoActivity on tap, with the same flow as BaseFragment.
 * Views and adapter are set up in onCreateView, a GameListLoadTask comes from the factory for
 * taskType(), and onLoadFinished hides the loading view. Scroll callbacks rerun the task at the
 * bottom of the list. It differs in its adapter and task types, in passing GameInfo fields as
 * extras, and in keeping the footer only for batches above six.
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
import com.telvelor.hyd.activity.GameInfoActivity;
import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.task.GameListLoadTask;
import com.telvelor.hyd.task.GameListLoadTaskFactory;
import com.telvelor.hyd.util.ToolKit;

public abstract class GameBaseFragment extends Fragment
		implements GameListLoadTask.LoadListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	protected ListView mList;
	protected View mLoading;

	private View mFooter;
	/**
	 * Written by onScroll and read by onScrollStateChanged; they change only after createListener
	 * registers this fragment for scrolling.
	 */
	private int mTotalItem;
	private int mLastVisiblePosition;

	private GameListLoadTaskFactory mTaskFactory;
	private GameListLoadTask mLoadTask;
	private GameListBaseAdapter mListAdapter;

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

		// Added before setAdapter, as older ListView versions require.
		if (header != null)
			mList.addHeaderView(header);
		if (mFooter != null)
			mList.addFooterView(mFooter);

		mListAdapter = createListAdapter();
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);

		createListener();

		mTaskFactory = new GameListLoadTaskFactory(getActivity(), mList,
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
		// Stored so that a scroll to the bottom of the list can execute the same task again.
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
		// The counts include header and footer rows, so with 15 rows in all, the last visible
		// index must be 14.
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == SCROLL_STATE_IDLE) {
			/* 滚动到底部时加载更多 */
			mLoadTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View list, int position,
			long id) {
		// The list's wrapping adapter accounts for header and footer rows; a tap on the footer
		// gives null and does nothing.
		GameInfo gameinfo = (GameInfo) mList.getAdapter().getItem(position);
		if (gameinfo != null) {
			mListAdapter.notifyDataSetChanged();

			Intent i = new Intent(getActivity(), GameInfoActivity.class);
			// The extras carry the GameInfo fields, and the app name is also saved under "appName"
			// through ToolKit.
			i.putExtra("AppID", gameinfo.getAppID());
			i.putExtra("AppName", gameinfo.getAppName());
			i.putExtra("AppICON", gameinfo.getAppICON());
			i.putExtra("AppDownloadCount", gameinfo.getAppDownloadCount());
			i.putExtra("AppScoreCount", gameinfo.getAppScore());
			i.putExtra("AppCategoryName", gameinfo.getAppCategoryName());
			i.putExtra("AppScore", gameinfo.getAppScore());
			i.putExtra("AppSize", gameinfo.getAppSize());
			i.putExtra("Seller", gameinfo.getSeller());
			ToolKit.saveString(getActivity(), "appName", gameinfo.getAppName());
			startActivity(i);
		}
	}

	@Override
	public void onLoadFinished(int newItemCount) {
		Log.d("hyd", String.valueOf(newItemCount));
		if (newItemCount == 0) {
			if (mFooter != null) {
				mList.setEmptyView(view.findViewById(R.id.emptytext));
				mList.removeFooterView(mFooter);
			}
		}
		// A batch of six or fewer, for example 4, removes the footer and sets emptytext as the
		// empty view; a batch of 7 keeps the footer.
		if (newItemCount <= 6) {
			if (mFooter != null) {
				mList.setEmptyView(view.findViewById(R.id.emptytext));
				mList.removeFooterView(mFooter);
			}
		}
		mLoading.setVisibility(View.GONE);
	}

	public abstract View createHeaderView(LayoutInflater inflater);

	public abstract View createFooterView(LayoutInflater inflater);

	public abstract GameListBaseAdapter createListAdapter();

	public abstract void createListener();

	public abstract byte taskType();

	public abstract String category();

}

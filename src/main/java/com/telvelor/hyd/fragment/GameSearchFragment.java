/*
 * Lets the user search games by keyword and lists the results in a ListView that starts hidden.
 * The search button builds a GameSearchListLoadTask bound to the list and its adapter, runs it,
 * shows the list and hides the keyboard; stopping a scroll on the last row runs the same task
 * again for more results. onLoadFinished drops the footer and sets an empty view once a load
 * brings five or fewer items. Tapping a row opens GameInfoActivity with extras named like the
 * arguments GameInfoFragment reads, and saves the app name under "appName".
 */
package com.telvelor.hyd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.GameInfoActivity;
import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.task.GameListLoadTask;
import com.telvelor.hyd.task.GameSearchListLoadTask;
import com.telvelor.hyd.util.ToolKit;

/**
 * 类名：GameSearchFragment.java<br>
 * 功能： 游戏搜索Fragment
 */
public class GameSearchFragment extends Fragment implements GameListLoadTask.LoadListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private EditText mInput;
	private ImageView mClear;
	protected View mLoading; // Loading的View
	private TextView mSearch;
	private ListView mList; // 列表控件
	/**
	 * Added before setAdapter and counted in the row total, so the last-row check in
	 * onScrollStateChanged includes it until onLoadFinished removes it.
	 */
	private View mFooter; // ListView脚部扩展栏
	private GameSearchListLoadTask mLoadTask; // 执行加载的异步任务
	private GameListBaseAdapter mListAdapter; // ListView数据适配器
	/**
	 * This and mTotalItem are updated on every onScroll and read in onScrollStateChanged to tell
	 * whether the last row is on screen.
	 */
	private int mLastVisiblePosition;
	private int mTotalItem;
	private View view;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFooter = inflater.inflate(R.layout.list_footer, null);
		view = inflater.inflate(R.layout.game_search, null);
		mList = (ListView) view.findViewById(R.id.game_list_listview);
		mList.addFooterView(mFooter);
		mList.setVisibility(View.GONE);
		mListAdapter = new GameListBaseAdapter(getActivity());
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);
		mInput = (EditText) view.findViewById(R.id.game_search_input);
		mClear = (ImageView) view.findViewById(R.id.game_search_clear);
		mSearch = (TextView) view.findViewById(R.id.game_search_button);

		mList.setOnScrollListener(this);
		mClear.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListAdapter != null) {
			mListAdapter.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the keyword only while no results are shown, so returning from a game page keeps
		// the query together with its list.
		if (mInput != null && mList.getVisibility() == View.GONE)
			mInput.setText(null);
	}

	private void search() {
		String keyword = mInput.getText().toString();
		// An empty keyword only shows a toast; no task is created and mLoadTask keeps its earlier
		// value.
		if (keyword.isEmpty()) {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		} else {
			// A new task per search replaces the old one, so later paging runs against the latest
			// keyword.
			mLoadTask = new GameSearchListLoadTask(getActivity(), mList,
					mListAdapter);
			mLoadTask.setLoadListener(this);
			mLoadTask.setKeyword(keyword);
			mLoadTask.execute();
			mList.setVisibility(View.VISIBLE);
			hideInputMethod();
		}

	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastVisiblePosition = mList.getLastVisiblePosition();
		mTotalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Last visible index + 1 equals the total only when the final row is on screen; e.g. 10
		// rows plus the footer give a total of 11 and a last index of 10. The next page loads only
		// once scrolling stops there.
		if (mLastVisiblePosition + 1 == mTotalItem) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mLoadTask.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_search_button:
			search();
			break;
		case R.id.game_search_clear:
			mInput.setText(null);
			mList.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads through mList.getAdapter(), whose positions include the footer; the null check
		// skips rows that yield no GameInfo.
		GameInfo gameinfo = (GameInfo) mList.getAdapter().getItem(position);
		if (gameinfo != null) {
			Intent intent = new Intent(getActivity(), GameInfoActivity.class);
			intent.putExtra("AppID", gameinfo.getAppID());
			intent.putExtra("AppName", gameinfo.getAppName());
			intent.putExtra("AppICON", gameinfo.getAppICON());
			intent.putExtra("AppDownloadCount", gameinfo.getAppDownloadCount());
			intent.putExtra("AppScoreCount", gameinfo.getAppScore());
			intent.putExtra("AppCategoryName", gameinfo.getAppCategoryName());
			intent.putExtra("AppScore", gameinfo.getAppScore());
			intent.putExtra("AppSize", gameinfo.getAppSize());
			intent.putExtra("Seller", gameinfo.getSeller());
			ToolKit.saveString(getActivity(), "appName", gameinfo.getAppName());
			startActivity(intent);
		}
	}

	@Override
	public void onLoadFinished(int newItemCount) {
		Log.d("hyd", String.valueOf(newItemCount));
		if (newItemCount == 0 && mFooter != null) {
			mList.setEmptyView(view.findViewById(R.id.emptytext));
			mList.removeFooterView(mFooter);
		}
		// Five or fewer new items, none included, is taken as the end of results: the footer is
		// removed and emptytext is shown when the list has no rows.
		if (newItemCount <= 5 && mFooter != null) {
			mList.setEmptyView(view.findViewById(R.id.emptytext));
			mList.removeFooterView(mFooter);
		}
	}

}

/*
 * Shows a keyword search over articles. The result list is hidden until a search runs, which
 * happens either at once with the name passed to the constructor or when the search button is
 * tapped with non-empty input. Each search creates a Tab5ListLoadTask bound to the shared list and
 * Tab5ListAdapter, and this fragment, as its LoadListener, adjusts the footer and keyboard when
 * loading finishes. Scroll callbacks store the position used to load more at the list's end.
 * Tapping an article opens DetailActivity.
 */
package com.telvelor.hyd.fragment;

import android.annotation.SuppressLint;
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
import com.telvelor.hyd.activity.DetailActivity;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.adapter.Tab5ListAdapter;
import com.telvelor.hyd.model.ArticleInfo;
import com.telvelor.hyd.task.AbsListLoadTask;
import com.telvelor.hyd.task.Tab5ListLoadTask;

@SuppressLint("ValidFragment")
public class Tab5Fragment extends Fragment implements AbsListLoadTask.LoadListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	protected View mLoading;
	private ListView mList;
	private EditText mInput;
	private ListBaseAdapter mListAdapter;
	private Tab5ListLoadTask mLoadTask;
	private TextView mSearch;
	private ImageView mClear;
	private View mFooter;
	/**
	 * Written by onScroll and compared in onScrollStateChanged to detect that the last row, footer
	 * included, is showing.
	 */
	private int mLastVisiblePosition;
	private int mTotalItem;
	private View view;
	private String appName;

	public Tab5Fragment(String name) {
		appName = name;
	}
	
	/**
	 * Leaves appName null, which is why onCreateView checks for null before starting a search.
	 */
	public Tab5Fragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFooter = inflater.inflate(R.layout.list_footer, null);

		view = inflater.inflate(R.layout.tab5, null);
		mList = (ListView) view.findViewById(R.id.tab5_list_listview);
		// The footer is added before setAdapter, which older ListView versions require.
		mList.addFooterView(mFooter);
		// The list stays hidden until a search shows it. onResume uses that state to decide
		// whether to clear the input.
		mList.setVisibility(View.GONE);
		mListAdapter = new Tab5ListAdapter(getActivity());
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);
		mInput = (EditText) view.findViewById(R.id.tab5_search_input);
		mClear = (ImageView) view.findViewById(R.id.tab5_search_clear);
		mSearch = (TextView) view.findViewById(R.id.tab5_search_button);
		mList.setOnScrollListener(this);
		mClear.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		// The null check covers the no-argument constructor, and "" also means no automatic
		// search.
		if (appName != null && !appName.equals("")) {
			AutoSearch();
		}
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
		if (mInput != null && mList.getVisibility() == View.GONE) {
			mInput.setText(null);
		}
	}

	/**
	 * Same steps as search() but with appName as the keyword, without the empty check or hiding
	 * the keyboard.
	 */
	private void AutoSearch() {
		mLoadTask = new Tab5ListLoadTask(getActivity(),mList,mListAdapter);
		mLoadTask.setLoadListener(this);
		mLoadTask.setKeyword(appName);
		mLoadTask.execute();
		mList.setVisibility(View.VISIBLE);
	}

	private void search() {
		String keyword = mInput.getText().toString();
		// An empty keyword only shows a toast, and the list and task stay unchanged.
		if (keyword.isEmpty()) {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		} else {
			mLoadTask = new Tab5ListLoadTask(getActivity(),mList,mListAdapter);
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
		// The keyboard is hidden through the input field's window token, and only while the input
		// method is active.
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
		// Load the next page once scrolling stops at the last item
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Executes the most recently created task again, with the keyword it was given.
			mLoadTask.execute();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab5_search_button:
			search();
			break;
		case R.id.tab5_search_clear:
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
		// The adapter from mList.getAdapter() includes the footer, which was added without data,
		// so a footer tap yields null and returns here.
		ArticleInfo news = (ArticleInfo) mList.getAdapter().getItem(position);
		if (news == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("contentid", news.getContentid());
		// The category extra is always "攻略", whatever the article, and the thumb and title are
		// passed along with the content id.
		intent.putExtra("category", "攻略");
		intent.putExtra("thumb", news.getThumb());
		intent.putExtra("title", news.getTitle());
		startActivity(intent);
	}

	@Override
	public void onLoadFinished(int newItemCount) {
		Log.d("hyd", String.valueOf(newItemCount));
		if (newItemCount == 0 && mFooter != null) {
			View emptyView = view.findViewById(R.id.emptytext);
			mList.setEmptyView(emptyView);
			mList.removeFooterView(mFooter);
			hideInputMethod();
		}
		if (newItemCount <= 5 && mFooter != null) {
			View emptyView = view.findViewById(R.id.emptytext);
			mList.setEmptyView(emptyView);
			mList.removeFooterView(mFooter);
		}
		if (newItemCount > 0 && mFooter != null) {
			hideInputMethod();

		}
	}

}

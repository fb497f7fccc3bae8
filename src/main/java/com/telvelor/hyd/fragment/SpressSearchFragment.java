/*
 * Shows a keyword search over spree items. The result list starts hidden, and a search runs either
 * at once with the name given to the constructor or when the search button is tapped with
 * non-empty input. Each search builds a new SpreeSearchListLoadTask bound to the shared list and
 * adapter. This fragment is that task's LoadListener: onLoadFinished trims the footer and hides
 * the keyboard. onScroll records the scroll position that onScrollStateChanged checks before
 * loading more.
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
import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.task.SpreeListLoadTask;
import com.telvelor.hyd.task.SpreeSearchListLoadTask;

@SuppressLint("ValidFragment")
public class SpressSearchFragment extends Fragment implements SpreeListLoadTask.LoadListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	protected View mLoading;
	private ListView mList;
	private EditText mInput;
	private SpreeListBaseAdapter mListAdapter;
	private SpreeSearchListLoadTask mLoadTask;
	private TextView mSearch;
	private ImageView mClear;
	private View mFooter;
	/**
	 * Index of the last visible row and the total row count (footer included), both written by
	 * onScroll and read by onScrollStateChanged.
	 */
	private int mLastVisiblePosition;
	private int mTotalItem;
	private View view;
	private String appName;

	/**
	 * A non-empty name makes onCreateView start a search for it straight away.
	 */
	public SpressSearchFragment(String name) {
		appName = name;
	}

	/**
	 * The framework needs this no-argument constructor to recreate the fragment. It opens with no
	 * search.
	 */
	public SpressSearchFragment() {
		this("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The footer is inflated with no parent, so it is not attached until addFooterView below.
		mFooter = inflater.inflate(R.layout.list_footer, null);

		view = inflater.inflate(R.layout.spree_search, null);
		mList = (ListView) view.findViewById(R.id.spree_list_listview);
		// The footer is added before setAdapter, which older ListView versions require.
		mList.addFooterView(mFooter);
		// The list stays hidden until a search makes it visible, so onResume can tell that no
		// search is showing.
		mList.setVisibility(View.GONE);
		mListAdapter = new SpreeListBaseAdapter(getActivity());
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(this);
		mInput = (EditText) view.findViewById(R.id.spree_search_input);
		mClear = (ImageView) view.findViewById(R.id.spree_search_clear);
		mSearch = (TextView) view.findViewById(R.id.spree_search_button);
		mList.setOnScrollListener(this);
		mClear.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		// appName is "" when the no-argument constructor was used, so no automatic search runs.
		if (!appName.equals("")) {
			AutoSearch();
		}

		return view;
	}

	/**
	 * Runs the same steps as search() with appName as the keyword, but does not check for an empty
	 * keyword and does not hide the keyboard.
	 */
	private void AutoSearch() {
		mLoadTask = new SpreeSearchListLoadTask(getActivity(), mList,
				mListAdapter);
		mLoadTask.setLoadListener(this);
		mLoadTask.setKeyword(appName);
		mLoadTask.execute();
		mList.setVisibility(View.VISIBLE);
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
		// Clears leftover input only while no results are shown, for example after the clear
		// button hid the list.
		if (mInput != null && mList.getVisibility() == View.GONE) {
			mInput.setText(null);
		}
	}

	private void search() {
		String keyword = mInput.getText().toString();
		// An empty keyword only shows a toast; no task is created and the list stays hidden.
		if (keyword.isEmpty()) {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		} else {
			mLoadTask = new SpreeSearchListLoadTask(
					getActivity(),mList,mListAdapter);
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
		mLastVisiblePosition = mList.getLastVisiblePosition() ;
		mTotalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load the next page once scrolling stops at the last item
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Executes the latest task again, which keeps the keyword set when it was created.
			mLoadTask.execute();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spree_search_button:
			search();
			break;
		case R.id.spree_search_clear:
			// Clearing hides the list as well as the text, which lets onResume clear the input
			// later.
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
		// mList.getAdapter() wraps the footer, and the footer was added without data, so tapping
		// it returns null and is ignored.
		SpreeItemInfo spreeItem = (SpreeItemInfo) mList.getAdapter().getItem(
				position);
		if (spreeItem != null) {
			Intent intent = new Intent(getActivity(), SpreeInfoFragment.class);
			intent.putExtra("contentid", spreeItem.getContentid());
			intent.putExtra("contentname", spreeItem.getTitle());
			startActivity(intent);
		}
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

/*
 * Configures a GameBaseFragment list page through its overridden hooks: no header, the list_footer
 * layout as footer, a Tab4ListAdapter returned as GameListBaseAdapter, task type 1 with category
 * "新闻", and the fragment itself as scroll listener.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.adapter.Tab4ListAdapter;

public class Tab4Fragment extends GameBaseFragment {

	@Override
	public View createHeaderView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View createFooterView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_footer, null);
	}

	@Override
	public GameListBaseAdapter createListAdapter() {
		return new Tab4ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		return 1;
	}

	@Override
	public String category() {
		return "新闻";
	}

	@Override
	public void createListener() {
		// mList is inherited from GameBaseFragment and must be set before this hook runs.
		mList.setOnScrollListener(this);
	}

}

/*
 * An article list on BaseFragment with a footer and no header, using Tab2ListAdapter and load task
 * type 6; category() is sent to DetailActivity.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.adapter.Tab2ListAdapter;

public class GameGListFragment extends BaseFragment {

	@Override
	public View createHeaderView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View createFooterView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_footer, null);
	}

	@Override
	public ListBaseAdapter createListAdapter() {
		return new Tab2ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		return 6;
	}

	@Override
	public String category() {
		return "攻略";
	}

	@Override
	public void createListener() {
		mList.setOnScrollListener(this);	
	}

}

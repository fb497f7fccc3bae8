/*
 * Configures a BaseFragment list page through its overridden hooks: no header, the list_footer
 * layout as footer, Tab2ListAdapter rows, task type 2 with category "攻略", and the fragment itself
 * as the list's scroll listener.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.adapter.Tab2ListAdapter;

public class Tab2Fragment extends BaseFragment {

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
		return 2;
	}

	@Override
	public String category() {
		return "攻略";
	}

	@Override
	public void createListener() {
		// mList is inherited from BaseFragment and must be set before this hook is called.
		mList.setOnScrollListener(this);
	}

}

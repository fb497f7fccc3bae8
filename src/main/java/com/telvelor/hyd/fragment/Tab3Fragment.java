/*
 * Configures a BaseFragment list page through its overridden hooks: no header, the list_footer
 * layout as footer, Tab3ListAdapter rows, task type 3 with category "评测", and the fragment itself
 * as the list's scroll listener.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.adapter.Tab3ListAdapter;

public class Tab3Fragment extends BaseFragment{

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
		return new Tab3ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		return 3;
	}

	@Override
	public String category() {
		return "评测";
	}

	@Override
	public void createListener() {
		// mList is inherited from BaseFragment and must be set before this hook is called.
		mList.setOnScrollListener(this);
		
	}

}

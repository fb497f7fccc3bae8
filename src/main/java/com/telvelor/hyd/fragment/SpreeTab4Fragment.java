/*
 * Configures a SpreeBaseFragment list page through its overridden hooks: no header, the
 * list_footer layout, a SpreeTab3ListAdapter, category "评测" and itself as scroll listener. It
 * matches SpreeTab3Fragment except for the task type, which is 4.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.adapter.SpreeTab3ListAdapter;

public class SpreeTab4Fragment extends SpreeBaseFragment {

	@Override
	public View createHeaderView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public View createFooterView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_footer, null);
	}

	@Override
	public SpreeListBaseAdapter createListAdapter() {
		return new SpreeTab3ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		return 4;
	}

	@Override
	public String category() {
		return "评测";
	}

	@Override
	public void createListener() {
		// mList is inherited and is dereferenced here, so it must already exist when this hook
		// runs.
		mList.setOnScrollListener(this);
		
	}

}

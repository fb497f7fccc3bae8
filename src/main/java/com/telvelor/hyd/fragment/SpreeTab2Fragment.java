/*
 * Concrete gift-list tab backed by SpreeTab2ListAdapter; the base class builds the list, loads it
 * and handles row taps.
 */
package com.telvelor.hyd.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.SpreeListBaseAdapter;
import com.telvelor.hyd.adapter.SpreeTab2ListAdapter;

/**
 * List tab with no header and the shared list footer; the base class loads items for task type 2
 * under the category below.
 */
public class SpreeTab2Fragment extends SpreeBaseFragment{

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
		return new SpreeTab2ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		// The base class hands this to SpreeListLoadTaskFactory.createTask to choose this list.
		return 2;
	}

	@Override
	public String category() {
		return "新手卡";
	}

	@Override
	public void createListener() {
		// Without this the base class never sees scrolling, so no second page would load.
		mList.setOnScrollListener(this);
		
	}

}

/*
 * Holds pager pages in a list that only grows. Pages are returned in the order they were added.
 */
package com.telvelor.hyd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter whose pages are the fragments added with addTab, in order.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mTabs = new ArrayList<Fragment>();

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addTab(Fragment fragment) {
		mTabs.add(fragment);
		// Tells the ViewPager that the count changed, so tabs added after setAdapter still appear.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance every time. FragmentPagerAdapter calls this only when it holds
		// no fragment for the position yet.
		return mTabs.get(position);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
}

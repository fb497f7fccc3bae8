/*
 * Two-page pager with a text tab for each page. Clicking a tab moves the pager. The pager's scroll
 * callback then marks the tab of the page in view as selected and disables it, so it cannot be
 * clicked again.
 */
package com.telvelor.hyd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.HomePagerAdapter;

/**
 * 攻略：头条（Tab1Fragment）和攻略（Tab2Fragment）两页。页面加在 Activity 的 FragmentManager 中，
 * Tab1Fragment 在那里按类名找到本 fragment 取得 ViewPager。
 */
public class GonglueFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private HomePagerAdapter mPagerAdapter;
	private TextView mTab1;
	private TextView mTab2;
	/**
	 * Indexed by page position, so the order must match the order in which the pages are added
	 * below.
	 */
	private int[] mTabIds = { R.id.home_gamecenter_tab1,
			R.id.home_gamecenter_tab2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_gonglue, null);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mTab1 = (TextView) view.findViewById(R.id.home_gamecenter_tab1);
		mTab2 = (TextView) view.findViewById(R.id.home_gamecenter_tab2);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mPagerAdapter = new HomePagerAdapter(getFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);
		mPagerAdapter.addTab(new Tab1Fragment());
		mPagerAdapter.addTab(new Tab2Fragment());
		// Marks the first tab before any scroll callback, since the pager starts on page 0.
		displayTab(R.id.home_gamecenter_tab1);
		return view;
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	@Override
	public void onClick(View v) {
		// Any id other than tab1's means page 1; only the two tabs use this listener.
		mPager.setCurrentItem(v.getId() == R.id.home_gamecenter_tab1 ? 0 : 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the leftmost page in view. While dragging from page 0 to page 1 the first
		// tab stays marked until page 1 settles fully.
		displayTab(mTabIds[position]);
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Selected and enabled are always opposite for each tab. The current tab looks selected and,
	 * being disabled, fires no click.
	 */
	private void displayTab(int id) {
		mTab1.setSelected(id == R.id.home_gamecenter_tab1);
		mTab1.setEnabled(id != R.id.home_gamecenter_tab1);
		mTab2.setSelected(id == R.id.home_gamecenter_tab2);
		mTab2.setEnabled(id != R.id.home_gamecenter_tab2);
	}
}

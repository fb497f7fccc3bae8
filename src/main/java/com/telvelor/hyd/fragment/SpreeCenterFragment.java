/*
 * Gift center screen. SpreeFoucsLoadTask fills the header frame, and three tab labels drive a
 * pager of three list fragments. Labels and pages are matched by their index in mTabIds. Clicks
 * move the pager, and pager scrolling updates which label is selected.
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
import com.telvelor.hyd.task.SpreeFoucsLoadTask;

/**
 * 礼包中心：焦点图，以及礼包、新手卡、激活码三页列表
 */
public class SpreeCenterFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private TextView[] mTabs;
	/**
	 * Index i is both the label and the page, so this order must match the addTab order below.
	 */
	private int[] mTabIds = { R.id.home_spreeinfo_tab1,
			R.id.home_spreeinfo_tab2, R.id.home_spreeinfo_tab3 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_spree, null);
		// Runs apart from the lists; the task is given the frame view it fills.
		new SpreeFoucsLoadTask(getActivity(),
				view.findViewById(R.id.tab1_header_frame)).execute();
		mTabs = new TextView[mTabIds.length];
		for (int i = 0; i < mTabIds.length; i++) {
			mTabs[i] = (TextView) view.findViewById(mTabIds[i]);
			mTabs[i].setOnClickListener(this);
		}
		mPager = (ViewPager) view.findViewById(R.id.spree_pager);
		// Child manager, so the three tab fragments belong to this fragment rather than to the
		// activity.
		HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		adapter.addTab(new SpreeTab1Fragment());
		adapter.addTab(new SpreeTab2Fragment());
		adapter.addTab(new SpreeTab3Fragment());
		// Marks the first label before any scroll callback arrives.
		displayTab(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Checks every id. A view matching none of them leaves the pager where it is.
		for (int i = 0; i < mTabIds.length; i++) {
			if (v.getId() == mTabIds[i]) {
				mPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// position is the leftmost visible page. While dragging from page 1 to page 2, label 1
		// stays marked until page 2 settles.
		displayTab(position);
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * The selected label is also disabled, so clicking the current tab does nothing.
	 */
	private void displayTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
			mTabs[i].setEnabled(i != position);
		}
	}
}

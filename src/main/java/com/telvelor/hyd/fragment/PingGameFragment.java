/*
 * Puts the single review list, Tab3Fragment, into a one-page pager that has no tab controls.
 */
package com.telvelor.hyd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.HomePagerAdapter;

/**
 * 评测：一页评测列表（Tab3Fragment）
 */
public class PingGameFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_pinggame, null);
		ViewPager pager = (ViewPager) view.findViewById(R.id.ping_game_pager);
		// The child manager makes Tab3Fragment belong to this fragment, so its lifecycle follows
		// this fragment's lifecycle.
		HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// Added after setAdapter; the notifyDataSetChanged call in addTab makes the pager show it.
		adapter.addTab(new Tab3Fragment());
		return view;
	}
}

/*
 * Chooses the search screen from the saved Search setting, not from the intent. gameSearch opens
 * GameSearchFragment, libaoSearch opens SpressSearchFragment, and any other value opens
 * Tab5Fragment. The last two receive the Appname extra.
 */
package com.telvelor.hyd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.fragment.GameSearchFragment;
import com.telvelor.hyd.fragment.SpressSearchFragment;
import com.telvelor.hyd.fragment.Tab5Fragment;
import com.telvelor.hyd.util.ToolKit;

/**
 * 搜索：按保存的"Search"值选择游戏、礼包或文章搜索
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Null when the caller sets no Appname extra; it is passed on unchanged.
		String appName = getIntent().getStringExtra("Appname");
		String search = ToolKit.getString(this, "Search");
		Fragment fragment;
		if (search.equals("gameSearch")) {
			fragment = new GameSearchFragment();
		} else if (search.equals("libaoSearch")) {
			fragment = new SpressSearchFragment(appName);
		} else {
			// Also reached for an unset or unexpected Search value, so article search is the
			// fallback.
			fragment = new Tab5Fragment(appName);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_container, fragment).commit();
		findViewById(R.id.search_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

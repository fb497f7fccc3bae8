/*
 * Lists the gift cards the user has claimed. A task of the factory's TAB1 kind fills
 * MySpreeListAdapter and reports back through onLoadFinished. The scroll callbacks record the last
 * visible row and the row count, so stopping at the bottom runs the same task again for the next
 * page. Tapping a row opens SpreeInfoFragment with the card's contentid, title and serial number.
 */
package com.telvelor.hyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.MySpreeListAdapter;
import com.telvelor.hyd.fragment.SpreeInfoFragment;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.task.MySpreeListLoadTask;
import com.telvelor.hyd.task.MySpreeListLoadTaskFactory;
import com.telvelor.hyd.task.MySpreesAllList;

/**
 * 我的礼包：已领取的礼包及其卡号
 */
public class UserMySpreeActivity extends Activity implements MySpreesAllList.LoadListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mList;
	private MySpreeListAdapter mListAdapter;
	private MySpreeListLoadTask mLoadTask;
	/**
	 * Both are refreshed on every onScroll and read when scrolling stops; they start at zero.
	 */
	private int mLastVisiblePosition;
	private int mTotalItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_my_spree);
		mList = (ListView) findViewById(R.id.spree_list_listview);
		mListAdapter = new MySpreeListAdapter(this);
		mList.setAdapter(mListAdapter);
		mList.setOnScrollListener(this);
		mList.setOnItemClickListener(this);
		findViewById(R.id.user_libao_back).setOnClickListener(this);
		mLoadTask = new MySpreeListLoadTaskFactory(this, mList, mListAdapter)
				.createTask(MySpreeListLoadTaskFactory.TAB1);
		mLoadTask.setLoadListener(this);
		mLoadTask.execute();
	}

	@Override
	public void onLoadFinished(int newItemCount) {
		// Attached only after the first load, so the empty text cannot appear while the list is
		// still loading.
		mList.setEmptyView(findViewById(R.id.emptytext));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastVisiblePosition = mList.getLastVisiblePosition();
		mTotalItem = totalItemCount;
	}

	/**
	 * Example: with 10 rows and last visible position 9, 9 + 1 equals 10 and the task runs. The
	 * test is made only when scrolling comes to rest.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载下一页
		if (mLastVisiblePosition + 1 == mTotalItem
				&& scrollState == SCROLL_STATE_IDLE) {
			mLoadTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item through the list's own adapter; a null item makes the tap do nothing.
		SpreeItemInfo spree = (SpreeItemInfo) mList.getAdapter().getItem(position);
		if (spree != null) {
			// SpreeInfoFragment is an Activity. The kahao extra carries the claimed serial number,
			// and with it set that screen does not offer to claim again.
			Intent intent = new Intent(this, SpreeInfoFragment.class);
			intent.putExtra("contentid", spree.getContentid());
			intent.putExtra("contentname", spree.getTitle());
			intent.putExtra("kahao", spree.getSerialno());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

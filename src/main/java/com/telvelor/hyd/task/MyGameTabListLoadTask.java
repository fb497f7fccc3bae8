/*
 * Loads the current user's selected games, ten per page, by supplying only the URL to the
 * inherited game list loader.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.GameListBaseAdapter;
import com.telvelor.hyd.util.ToolKit;

/**
 * 我的游戏列表加载
 * 
 */
public class MyGameTabListLoadTask extends GameListLoadTask {

	private Context mContext;

	public MyGameTabListLoadTask(Context context, ListView listView,
			GameListBaseAdapter adapter) {
		super(context, listView, adapter);
		this.mContext = context;
	}

	@Override
	public String configUrl() {
		// The user id is read through ToolKit on every call rather than kept in a field, so each
		// page request uses the value stored at that time.
		String uid = ToolKit.getString(mContext, "userID");

		return String
				.format("http://rest.appnews.example/app/getselect/os/android/uid/%s/page/%d/limit/10",
						uid, mPageIndex);
	}

}

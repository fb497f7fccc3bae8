/*
 * Loads guide-channel articles tagged with the stored app name, ten per page. configUrl reads
 * "appName" through ToolKit, passes it through StringFilterEN and places it in the tag name next
 * to the current page from mPageIndex.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.widget.ListView;

import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.util.ToolKit;

public class GameGListLoadTask extends AbsListLoadTask {

	private Context mContext;

	public GameGListLoadTask(Context context, ListView listView,
			ListBaseAdapter adapter) {
		super(context, listView, adapter);
		this.mContext = context;
	}

	@Override
	public String configUrl() {
		String appName = ToolKit.getString(mContext, "appName");
		String name = ToolKit.StringFilterEN(appName);

		return String
				.format("http://rest.appnews.example/content/taglist/page/%d/limit/10/tagname/%s/channel/guide/articleonly/1/simple/1/",
						mPageIndex, name);
	}
}

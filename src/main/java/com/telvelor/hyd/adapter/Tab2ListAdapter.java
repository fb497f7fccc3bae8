/*
 * Article list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class Tab2ListAdapter extends ListBaseAdapter{

	public Tab2ListAdapter(Context context) {

		super(context);
	}
}

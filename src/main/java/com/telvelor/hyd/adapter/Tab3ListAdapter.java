/*
 * Article list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class Tab3ListAdapter extends ListBaseAdapter{

	public Tab3ListAdapter(Context context) {

		super(context);
	}
}

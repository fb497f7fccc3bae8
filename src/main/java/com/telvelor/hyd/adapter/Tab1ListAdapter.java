/*
 * Article list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class Tab1ListAdapter extends ListBaseAdapter{

	public Tab1ListAdapter(Context context) {

		super(context);
	}
}

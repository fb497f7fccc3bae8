/*
 * Spree list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class SpreeTab3ListAdapter extends SpreeListBaseAdapter{

	public SpreeTab3ListAdapter(Context context) {

		super(context);
	}
}

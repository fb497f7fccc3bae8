/*
 * Spree list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class SpreeTab1ListAdapter extends SpreeListBaseAdapter{

	public SpreeTab1ListAdapter(Context context) {

		super(context);
	}
}

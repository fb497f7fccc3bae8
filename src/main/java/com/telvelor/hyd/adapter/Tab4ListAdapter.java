/*
 * Game list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class Tab4ListAdapter extends GameListBaseAdapter{
	
	public Tab4ListAdapter(Context context) {
		
		super(context);
		
	}
}

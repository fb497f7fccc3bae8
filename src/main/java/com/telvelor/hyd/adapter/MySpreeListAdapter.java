/*
 * Spree list adapter that only forwards the context to its parent.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;

public class MySpreeListAdapter extends SpreeListBaseAdapter{

	public MySpreeListAdapter(Context context){
		
		super(context);
	}
}

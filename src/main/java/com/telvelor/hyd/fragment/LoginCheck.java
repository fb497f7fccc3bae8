/*
 * AsyncTask holding the Context passed to its constructor; its background step returns null for
 * any string parameters.
 */
package com.telvelor.hyd.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.telvelor.hyd.model.DetailInfo;

public class LoginCheck extends AsyncTask<String, Void,DetailInfo>{
	public LoginCheck(Context context){
		this.context=context;
	}
	private Context context;
	@Override
	protected DetailInfo doInBackground(String... params) {
		return null;
	}

	}

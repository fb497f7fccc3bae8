/*
 * Launch screen that decides the first screen once and then finishes itself. HomeActivity is also
 * given the network state measured at launch.
 */
package com.telvelor.hyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvelor.hyd.R;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;

/**
 * 启动页：已保存用户进入首页（攻略），否则进入登录页
 */
public class CoverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		Intent intent;
		if (ToolKit.getString(this, "userID").equals("")) {
			intent = new Intent(this, LoginMainActivity.class);
		} else {
			intent = new Intent(this, HomeActivity.class);
			// Captured here at launch; HomeActivity gets the result as a boolean extra along with
			// an empty login extra.
			intent.putExtra("network", SystemUtil.isNetworkAvailable(this));
			intent.putExtra("login", "");
		}
		startActivity(intent);
		// Finishing removes the cover from the back stack, so Back from the next screen does not
		// come back to this layout.
		finish();
	}
}

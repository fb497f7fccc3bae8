/*
 * Shows a screen with two SlipButton switches and a back link. Each switch only toasts whether it
 * turned on or off, and the back link finishes the activity. Nothing is stored, so each time the
 * screen opens the switches start in whatever state the layout and SlipButton give them.
 */
package com.telvelor.hyd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.widget.SlipButton;

public class UserThridbinding extends Activity {

	private TextView mBack;
	private SlipButton mSwitchWB, mSwitchQQ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_thridbinding);
		mSwitchWB = (SlipButton) findViewById(R.id.user_stateWB);
		mSwitchQQ = (SlipButton) findViewById(R.id.user_stateQQ);
		mBack = (TextView) findViewById(R.id.user_thrid_back);
		
		// Both listeners are identical, so the two switches show the same on and off messages.
		mSwitchWB.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					Toast.makeText(UserThridbinding.this, "开关已经开启", 300).show();
				} else {
					Toast.makeText(UserThridbinding.this, "开关已经关闭", 300).show();
				}
			}
		});
		mSwitchQQ.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					Toast.makeText(UserThridbinding.this, "开关已经开启", 300).show();
				} else {
					Toast.makeText(UserThridbinding.this, "开关已经关闭", 300).show();
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				UserThridbinding.this.finish();
			}

		});
	}

	/**
	 * Inflates the shared main menu rather than one of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}

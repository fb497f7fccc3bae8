/*
 * Full-screen list of followed games. A new MyGameTabFragment fills the game container, and the
 * back view closes the activity.
 */
package com.telvelor.hyd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.fragment.MyGameTabFragment;

/**
 * 我关注的全部游戏
 */
public class MyFollowGameActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow_game);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.game_container, new MyGameTabFragment()).commit();
		findViewById(R.id.user_game_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered, so every click here finishes.
		finish();
	}
}

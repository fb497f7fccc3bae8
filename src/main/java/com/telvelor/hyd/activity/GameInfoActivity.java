/*
 * Hosts GameInfoFragment in the game container and passes every extra of the launching intent on
 * as the fragment's arguments.
 */
package com.telvelor.hyd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telvelor.hyd.R;
import com.telvelor.hyd.fragment.GameInfoFragment;

/**
 * 游戏详情：GameInfoFragment 以 intent 的 extras 为参数
 */
public class GameInfoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_game);
		GameInfoFragment fragment = new GameInfoFragment();
		fragment.setArguments(getIntent().getExtras());
		// replace rather than add, so a recreated activity does not stack a second fragment over
		// one the system restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.game_container, fragment).commit();
	}
}

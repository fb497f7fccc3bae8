/*
 * Runs the home screen: a sliding menu plus a footer of tabs, each tab showing a lazily created
 * fragment in home_container. onCreate reads the "network", "login" and "gsearch" extras. Offline,
 * it shows a network overlay and locks the menu; otherwise it opens the user center when login is
 * "success", or the gonglue fragment. onClick swaps fragments through switchFragment, marks the
 * tab with displayTab, and stores "Search" and "type" strings with ToolKit for other screens to
 * read. currentFragment is the shared state that every swap reads and updates.
 */
package com.telvelor.hyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.fragment.GameFragment;
import com.telvelor.hyd.fragment.GonglueFragment;
import com.telvelor.hyd.fragment.GonglueSearchFragment;
import com.telvelor.hyd.fragment.PingGameFragment;
import com.telvelor.hyd.fragment.SpreeCenterFragment;
import com.telvelor.hyd.fragment.UserCenterFragment;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * The fragment now visible in home_container. switchFragment hides it on the next swap, so
	 * every path that puts a fragment on screen must set it.
	 */
	private Fragment currentFragment;
	private TextView mGonglue, mfGame, mpGame, myCenter, userGoBtn, msearch,
			mspree;
	private GonglueSearchFragment search;
	private SpreeCenterFragment spree;
	private UserCenterFragment userRes;
	private GameFragment game;
	private PingGameFragment pgame;
	private GonglueFragment gonglue;
	private TextView tabTil, mBehind;
	private View mNetwork;
	private String loginSu, mSearch;
	/**
	 * Static, so it outlives this activity instance. It is true during the two-second window after
	 * a first back press, and the timer thread resets it.
	 */
	private static Boolean quit = false;
	/**
	 * One background timer thread, used only to reset quit. It is cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.home);
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// The push registration id is only printed here.
		String device_token = UmengRegistrar.getRegistrationId(this);

		// 获取intent
		System.out.println("device_token---->" + device_token);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getBoolean returns false for a missing key, so an intent without "network" takes the
		// offline path.
		boolean network = bundle.getBoolean("network");
		loginSu = bundle.getString("login");
		mSearch = bundle.getString("gsearch");
		mNetwork = findViewById(R.id.network);

		tabTil = (TextView) findViewById(R.id.home_header_til);
		mGonglue = (TextView) findViewById(R.id.home_footer_gonglue);
		mfGame = (TextView) findViewById(R.id.home_footer_findgame);
		mpGame = (TextView) findViewById(R.id.home_footer_pinggame);
		myCenter = (TextView) findViewById(R.id.home_footer_chat);
		userGoBtn = (TextView) findViewById(R.id.behind_registration_btn);
		msearch = (TextView) findViewById(R.id.home_header_search);
		mspree = (TextView) findViewById(R.id.home_footer_gift);
		userGoBtn.setOnClickListener(this);
		mNetwork.setOnClickListener(this);
		mGonglue.setOnClickListener(this);
		mfGame.setOnClickListener(this);
		mpGame.setOnClickListener(this);
		myCenter.setOnClickListener(this);
		mspree.setOnClickListener(this);
		msearch.setOnClickListener(this);
		// Clears the stored "appName" each time the activity is created.
		ToolKit.saveString(HomeActivity.this, "appName", "");

		// Offline: the overlay covers the content and swipes no longer open the menu. Tapping the
		// overlay goes to the R.id.network case in onClick, which retries.
		if (!network) {
			mNetwork.setVisibility(View.VISIBLE);
			// 点击SlidingMenu不展开

			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		} else {

			if (loginSu.equals("success")) {
				if (userRes == null) {
					userRes = new UserCenterFragment();
					// replace instead of switchFragment, because the container holds no fragment
					// yet to hide.
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.home_container, userRes,
							UserCenterFragment.class.getSimpleName()).commit();
					currentFragment = userRes;
				} else {
					switchFragment(currentFragment, gonglue);
				}
				// Persists the login result. "Search" is cleared because the search button is
				// hidden on this tab.
				ToolKit.saveString(HomeActivity.this, "loginSu", "success");
				tabTil.setText(R.string.app_footer_mycenter);
				msearch.setVisibility(View.GONE);
				displayTab(R.id.home_footer_chat);
				ToolKit.saveString(HomeActivity.this, "Search", "");
			} else {
				if (gonglue == null) {
					gonglue = new GonglueFragment();
				}
				ToolKit.saveString(HomeActivity.this, "loginSu", "");
				ToolKit.saveString(HomeActivity.this, "Search", "");
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.home_container, gonglue,
						GonglueFragment.class.getSimpleName()).commit();
				currentFragment = gonglue;
				displayTab(R.id.home_footer_gonglue);
				tabTil.setText(R.string.app_footer_gonglue);
				// The same "type" value that onClick stores when the gonglue tab is tapped.
				ToolKit.saveString(HomeActivity.this, "type", "zhaoGL");
				msearch.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.behind_registration_btn:
			if (userRes == null) {
				userRes = new UserCenterFragment();
			}
			switchFragment(currentFragment, userRes);
			displayTab(v.getId());
			tabTil.setText(R.string.app_footer_mycenter);
			msearch.setVisibility(View.GONE);
			ToolKit.saveString(HomeActivity.this, "Search", "");
			ToolKit.saveString(HomeActivity.this, "type", "");
			break;
		case R.id.network:

			// Acts only once connectivity is back: it hides the overlay, restores margin swiping
			// and loads gonglue with replace. Otherwise nothing changes, so the user can tap
			// again.
			if (SystemUtil.isNetworkAvailable(this.getApplicationContext())) {
				mNetwork.setVisibility(View.GONE);
				getSlidingMenu().setTouchModeAbove(
						SlidingMenu.TOUCHMODE_MARGIN);
				if (gonglue == null) {
					gonglue = new GonglueFragment();
				}
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.home_container, gonglue,
						GonglueFragment.class.getSimpleName()).commit();
				currentFragment = gonglue;
				displayTab(R.id.home_footer_gonglue);
			}
			break;
		case R.id.home_footer_gonglue:
			if (gonglue == null) {
				gonglue = new GonglueFragment();
			}
			switchFragment(currentFragment, gonglue);
			displayTab(v.getId());
			TextView til = (TextView) findViewById(R.id.home_header_til);
			til.setText(R.string.app_footer_gonglue);
			msearch.setVisibility(View.VISIBLE);
			tabTil.setText(R.string.app_footer_gonglue);
			// The stored "Search" and "type" values tell other screens which tab is active; each
			// tab case sets both.
			ToolKit.saveString(HomeActivity.this, "Search", "pinggame");
			ToolKit.saveString(HomeActivity.this, "type", "zhaoGL");
			break;
		case R.id.home_footer_pinggame:
			if (pgame == null) {
				pgame = new PingGameFragment();
			}
			switchFragment(currentFragment, pgame);
			displayTab(v.getId());

			msearch.setVisibility(View.GONE);
			tabTil.setText(R.string.app_footer_pinggame);
			ToolKit.saveString(HomeActivity.this, "Search", "pinggame");
			ToolKit.saveString(HomeActivity.this, "type", "pingGame");
			break;
		case R.id.home_footer_findgame:
			if (game == null) {
				game = new GameFragment();
			}
			switchFragment(currentFragment, game);
			displayTab(v.getId());
			msearch.setVisibility(View.VISIBLE);
			tabTil.setText(R.string.app_footer_findgame);
			ToolKit.saveString(HomeActivity.this, "Search", "gameSearch");
			ToolKit.saveString(HomeActivity.this, "type", "");
			break;
		case R.id.home_footer_gift:
			if (spree == null) {
				spree = new SpreeCenterFragment();
			}
			switchFragment(currentFragment, spree);
			displayTab(v.getId());
			tabTil.setText(R.string.app_footer_spree);
			msearch.setVisibility(View.VISIBLE);
			ToolKit.saveString(HomeActivity.this, "Search", "libaoSearch");
			ToolKit.saveString(HomeActivity.this, "type", "");
			break;
		case R.id.home_footer_chat:
			if (userRes == null) {
				userRes = new UserCenterFragment();
			}
			tabTil.setText(R.string.app_footer_mycenter);
			switchFragment(currentFragment, userRes);
			displayTab(v.getId());
			ToolKit.saveString(HomeActivity.this, "Search", "");
			ToolKit.saveString(HomeActivity.this, "type", "");
			msearch.setVisibility(View.GONE);
			break;
		case R.id.home_header_search:
			if (search == null) {
				search = new GonglueSearchFragment();
			}
			// The header search button opens SearchActivity with an empty "Appname" extra; the
			// fragment stays in the container.
			Intent intent = new Intent(HomeActivity.this,
					SearchActivity.class);
			intent.putExtra("Appname", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on every key press, not only back, so any key clears the stored "type".
		ToolKit.saveString(HomeActivity.this, "type", "");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First back press sets the flag, shows a toast and schedules a reset after 2000 ms.
			// Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
			// s only shows the toast again.
			if (!quit) {
				quit = true;
				Toast.makeText(getBaseContext(), "再按一次退出手游助手",
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					public void run() {
						quit = false; // 执行后重新设quit的值
					}
				};
				timer.schedule(task, 2000); // 2秒后执行task
			} else {
				// Second press within the window: bring up the launcher's home screen, then kill
				// this process outright.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;
		} else {
			// Other keys keep the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * from is expected to be currentFragment. If to is already current, the method only closes the
	 * sliding menu. Otherwise it updates currentFragment, then hides from and either adds to,
	 * tagged with its simple class name, or shows it if it was added earlier. Hidden fragments
	 * keep their views and state between switches.
	 */
	private void switchFragment(Fragment from, Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// currentFragment is set before the transaction commits, so later calls see the new
		// fragment at once.
		if (currentFragment != to) {
			currentFragment = to;
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.home_container, to, to.getClass().getSimpleName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
				getSlidingMenu().showContent();
			} else {
				// hide and show do not rerun a fragment's lifecycle, so onResume is called by hand
				// to refresh game and userRes. Other fragments reappear as they were left.
				if (to.equals(game)) {
					game.onResume();
				}
				if (to.equals(userRes)) {
					userRes.onResume();
				}

				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				// Each branch closes the sliding menu, so picking a page from the menu always
				// reveals the content.
				getSlidingMenu().showContent();
			}
		} else {
			getSlidingMenu().showContent();
		}
	}

	/**
	 * The matching tab is selected and disabled, so tapping it again fires no click, and the
	 * others are enabled. An id outside the five, such as behind_registration_btn passed from
	 * onClick, leaves all five unselected and enabled.
	 */
	private void displayTab(int id) {
		mGonglue.setSelected(id == R.id.home_footer_gonglue);
		mGonglue.setEnabled(id != R.id.home_footer_gonglue);
		mpGame.setSelected(id == R.id.home_footer_pinggame);
		mpGame.setEnabled(id != R.id.home_footer_pinggame);
		mfGame.setSelected(id == R.id.home_footer_findgame);
		mfGame.setEnabled(id != R.id.home_footer_findgame);
		myCenter.setSelected(id == R.id.home_footer_chat);
		myCenter.setEnabled(id != R.id.home_footer_chat);
		mspree.setSelected(id == R.id.home_footer_gift);
		mspree.setEnabled(id != R.id.home_footer_gift);

	}

	public void onResume() {
		super.onResume();
		// The analytics session follows the activity's resume/pause pairing.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onDestroy() {
		// Cancelling stops the timer thread, so a pending quit reset does not run after destroy.
		timer.cancel();
		super.onDestroy();
	}
}

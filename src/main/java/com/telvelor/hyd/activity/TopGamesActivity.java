/*
 * Shows a grid of top Android games and lets the user pick several, then submits the picks as
 * followed games. onCreate loads the list on a worker thread and downloads each icon before the
 * main-thread handler builds the GridViewAdpter. Taps go to the adapter, which returns the current
 * selection. The follow button joins the selected AppIDs with commas and sends them in one
 * request. Afterwards it opens HomeActivity on the first visit (userOneGZ true, then saved as
 * false) or just finishes.
 */
package com.telvelor.hyd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;
import com.telvelor.hyd.widget.GridViewAdpter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopGamesActivity extends Activity implements
		android.view.View.OnClickListener {

	private Handler mHandler;
	private GridViewAdpter adpter;
	private ImageView gotobtn;
	private TextView numIcon;
	private String userID, gameID, flag;
	/**
	 * Filled together, so index i of gameList holds the GameInfo whose icon bitmap is at index i
	 * of imgList.
	 */
	private ArrayList gameList;
	private ArrayList imgList;
	private GridView gridView;
	/**
	 * Current selection returned by adpter.chiceState; null until the first grid tap.
	 */
	private ArrayList gameInfo;
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_games);
		// Cancelled by the loading handler on both success and failure.
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		userID = ToolKit.getString(this, "userID");
		gameList = new ArrayList();
		imgList = new ArrayList();
		numIcon = (TextView) findViewById(R.id.numtext);
		gotobtn = (ImageView) findViewById(R.id.gotobtn);//关注按钮
		// Read once at creation; it decides whether a finished follow goes to the user center or
		// simply closes.
		flag = ToolKit.getString(this, "userOneGZ");
		gotobtn.setOnClickListener(this);
		getGameIcon();
	}

	@SuppressWarnings("deprecation")
	private void getGameIcon() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int mesg = msg.arg1;
				// arg1 is 1 only when status was true and every item was parsed; obtainMessage
				// leaves it at 0 otherwise, so the dialog closes without the grid being built.
				if (mesg > 0) {
					if (dialog!=null) {
						dialog.cancel();//加载成功之后，取消dialog
					}
					// 加载所有的游戏Icon小图标
					adpter = new GridViewAdpter(gameList, imgList,
							TopGamesActivity.this);// 创建适配器
					gridView = (GridView) findViewById(R.id.grid);// 初始化GriView控件
					gridView.setAdapter(adpter);// 为GridView控件设置适配器
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							gameInfo = adpter.chiceState(position);// 获取游戏图标点击
																	// 返回选取的图标的集合
							numIcon.setText(String.valueOf(gameInfo.size()));//选取图标个数

						}
					});

				}else{
					if (dialog!=null) {
						dialog.cancel();
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = mHandler.obtainMessage();
					RestClient client = RestClient
							.newInstance(
									TopGamesActivity.this,
									String.format(
											"http://rest.gamehub.example/app/toplist/os/android/type/client/limit/%d/page/%d",
											50, 1));
					String json = client.connect();
					JSONObject obj = new JSONObject(json);
					if (obj.getString("status").equals("true")) {
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							GameInfo mGameIcon = new GameInfo();
							JSONObject userobj = array.getJSONObject(i);
							// optString returns an empty string for a missing key instead of
							// throwing, so incomplete entries still get added.
							mGameIcon.setAppID(userobj.optString("AppID"));
							mGameIcon.setAppICON(userobj.optString("AppICON"));
							mGameIcon.setAppName(userobj.optString("AppName"));
							gameList.add(mGameIcon);
							// Icons are downloaded one by one on this worker thread before the
							// handler is notified.
							imgList.add(ToolKit.getBitmap(
									mGameIcon.getAppICON(),
									TopGamesActivity.this));
						}
						msg.arg1 = 1;
					}
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotobtn:
			if(SystemUtil.isNetworkAvailable(this)){
				dialog = ProgressDialog.show(this, null, "加载中，请稍后..");
				//判断集合数据是否为空
				if (gameInfo!=null&&gameInfo.size()!=0) {
					for (int i = 0; i < gameInfo.size(); i++) {
						GameInfo gamelist = (GameInfo) gameInfo.get(i);// 获取每个游戏对象
						// 1--->判断传递的游戏id个数
						if (i == 0) {
							gameID = gamelist.getAppID();
						} else {
							gameID += "," + gamelist.getAppID();
						}
						ToolKit.gameAppIdList.add(gamelist.getAppID());
					}
					// 关注游戏功能：整个 id 列表一次请求
					attentionGame(userID, gameID);
				}else{
					// 判断这是否是第一次关注游戏
					dialog.cancel();
					// With nothing selected, no request is sent, but navigation follows the same
					// first-visit rule as a successful follow.
					Toast.makeText(this, "没有选取", Toast.LENGTH_SHORT).show();
					if (flag.equals("true")) {
						ToolKit.saveString(this, "userOneGZ", "false");
						// 跳转至用户中心
						goUserCenter();
					} else {
						finish();
					}
				
				}
			}else{
				Toast.makeText(this, "无网络，请查看是否开启网络！", Toast.LENGTH_SHORT).show();
			}
			    break;
		
		}
	}

	// 跳转用户中心
	private void goUserCenter() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("network", SystemUtil.isNetworkAvailable(this));
		intent.putExtra("login", "success");// 登录成功
		// CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 加载此Activity
		startActivity(intent);

	}

	// 关注游戏功能
	@SuppressWarnings("deprecation")
	private void attentionGame(final String userid, final String gameid) {
		// Replaces the loading handler and is created on the main thread from onClick. Success
		// requires the raw reply body to be exactly true; any other reply shows a failure toast
		// and finishes.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 1) {
					dialog.cancel();// 关闭dialog
					// 判断这是否是第一次关注游戏
					if (flag.equals("true")) {
						ToolKit.saveString(TopGamesActivity.this, "userOneGZ",
								"false");
						// 跳转至用户中心
						goUserCenter();
					} else {
						finish();
					}
				} else {
					Toast.makeText(TopGamesActivity.this, "关注失败！",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();// 关闭dialog
					finish();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = mHandler.obtainMessage();
					RestClient client1 = RestClient
							.newInstance(
									TopGamesActivity.this,
									String.format(
											"http://rest.gamehub.example/app/saveselect/uid/%s/os/android/appids/%s",
											userid, gameid));
					String json1 = client1.connect();
					if (json1.equals("true")) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = 2;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.cancel();// 关闭dialog
							Toast.makeText(TopGamesActivity.this, "关注失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

}

/*
 * Shows one game's details from the fragment arguments: name, category, size in M, download count,
 * seller, a five-star score and an icon fetched off the main thread. A follow button, shown only
 * when a userID is saved, switches between a follow and an unfollow REST call. Each call runs on a
 * worker thread, updates the shared ToolKit.gameAppIdList and reports back through a Handler that
 * closes the progress dialog opened in onClick. Below the details, a ViewPager with two child
 * fragments is kept in step with two tab labels. The download button starts MyFileDownLoad once
 * and stays disabled until onDestroy.
 */
package com.telvelor.hyd.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.HomePagerAdapter;
import com.telvelor.hyd.task.SpreeFoucsLoadTask;
import com.telvelor.hyd.util.MyFileDownLoad;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 复用fragment
 */
public class GameInfoFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, SpreeFoucsLoadTask.OnFoucsLoadFinishedListener {

	private Bitmap bitmap;
	private ImageView mGameGZ;// 关注游戏
	/**
	 * Null until isGameGZ runs in onCreateView; true when mAppID is in ToolKit.gameAppIdList, and
	 * flipped by the follow and unfollow handlers, so onClick can pick which request to send.
	 */
	private Boolean flag;// 是否关注游戏标记位
	private String mAppID;
	private String mAppName;
	private String mAppCategoryName;
	private String mAppSize;
	private String mAppDownloadCount;
	private String mAppScore;
	private String mAppIcon;
	private String mSeller;
	private TextView gametil;// 游戏title
	private TextView gametype;// 游戏type
	private TextView gamesize;// 游戏大小
	private TextView gamedownnum;// 游戏下载次数
	private TextView gamedev;// 游戏开发商
	private ImageView mstart1;
	private ImageView mstart2;
	private ImageView mstart3;
	private ImageView mstart4;
	private ImageView mstart5;
	private EditText etSearch;
	private ImageView ivDeleteText;
	private ImageView downloadbtn;
	private ArrayList<ImageView> mImagelist;
	private TextView gameback;
	/**
	 * Replaced on every follow or unfollow click; the worker thread started right after it reads
	 * this field, so each request reports to the handler made for it.
	 */
	private Handler mHandler;
	/**
	 * Shown in onClick before the request starts and cancelled in the handler, so it must exist by
	 * the time a reply arrives.
	 */
	ProgressDialog dialog = null;
	private String userID;
	private ImageView mIcon;
	private Handler handler;

	private HomePagerAdapter mPagerAdapter;
	private ViewPager mPager;
	private TextView mTab1;
	private TextView mTab2;
	/**
	 * Indexed by pager position: page 0 is tab1 and page 1 is tab2, matching the order in which
	 * tabs are added to the adapter.
	 */
	private int[] mTabIds = { R.id.home_gamecenter_tab1,
			R.id.home_gamecenter_tab2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_info_fragment, null);
		mAppID = getArguments().getString("AppID");
		mAppName = getArguments().getString("AppName");
		mAppIcon = getArguments().getString("AppICON");
		mAppCategoryName = getArguments().getString("AppCategoryName");
		mAppSize = getArguments().getString("AppSize");
		mAppDownloadCount = getArguments().getString("AppDownloadCount");
		mSeller = getArguments().getString("Seller");
		mAppScore = getArguments().getString("AppScore");

		mIcon = (ImageView) view.findViewById(R.id.spree_info_image);
		mGameGZ = (ImageView) view.findViewById(R.id.game_isguanzhu);
		gametil = (TextView) view.findViewById(R.id.game_info_title);
		gametype = (TextView) view.findViewById(R.id.game_info_type);
		gamesize = (TextView) view.findViewById(R.id.game_info_size);
		gamedev = (TextView) view.findViewById(R.id.game_info_developers);
		gamedownnum = (TextView) view.findViewById(R.id.game_info_downnum);
		gameback = (TextView) view.findViewById(R.id.game_info_back);
		mstart1 = (ImageView) view.findViewById(R.id.list_base_item_start1);
		mstart2 = (ImageView) view.findViewById(R.id.list_base_item_start2);
		mstart3 = (ImageView) view.findViewById(R.id.list_base_item_start3);
		mstart4 = (ImageView) view.findViewById(R.id.list_base_item_start4);
		mstart5 = (ImageView) view.findViewById(R.id.list_base_item_start5);
		downloadbtn = (ImageView) view.findViewById(R.id.game_info_downloadbtn);
		userID = ToolKit.getString(getActivity(), "userID");

		// An empty saved userID hides the follow button, since both follow and unfollow URLs carry
		// userID.
		if (userID.equals("")) {
			mGameGZ.setVisibility(View.GONE);
		} else {
			mGameGZ.setVisibility(View.VISIBLE);
		}

		mImagelist = new ArrayList<ImageView>();
		mImagelist.add(mstart1);
		mImagelist.add(mstart2);
		mImagelist.add(mstart3);
		mImagelist.add(mstart4);
		mImagelist.add(mstart5);
		float num;
		// The score may arrive as null, an empty string or the text "null"; each of these is shown
		// as 0, i.e. five empty stars, and any other value must parse as a float.
		if (mAppScore != null && !mAppScore.equals("")
				&& !mAppScore.equals("null")) {
			num = Float.parseFloat(mAppScore);
			showScore(num);
		} else {
			num = 0;
			showScore(num);
		}

		gametil.setText(mAppName);
		gametype.setText(mAppCategoryName);
		// mAppSize must be numeric; it is divided by 1000 and rounded to two decimals, e.g.
		// "23456" gives 23.456, round(2345.6) = 2346, 2346 / 100 = 23.46, shown as "23.46M".
		float size = Float.valueOf(mAppSize) / 1000;
		float ft = (float) Math.round(size * 100) / 100;
		String appsize = String.valueOf(ft);
		gamesize.setText(appsize + "M");
		gamedownnum.setText(mAppDownloadCount + "次");
		gamedev.setText(mSeller);

		// The icon is fetched only when a network is available and the icon URL is non-empty;
		// otherwise mIcon keeps its layout image.
		if (SystemUtil.isNetworkAvailable(getActivity())
				&& (mAppIcon == null ? false : true)
				&& (mAppIcon.equals("") ? false : true)) {
			getNetworkImage();
		}

		mPager = (ViewPager) view.findViewById(R.id.game_pager);
		mTab1 = (TextView) view.findViewById(R.id.home_gamecenter_tab1);
		mTab2 = (TextView) view.findViewById(R.id.home_gamecenter_tab2);

		// Runs after mGameGZ is found and before its click listener is set, so flag and the button
		// image are ready before the first tap.
		isGameGZ();
		mGameGZ.setOnClickListener(this);
		gameback.setOnClickListener(this);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		downloadbtn.setOnClickListener(this);
		mPagerAdapter = new HomePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);

		// 添加两个不同的fragment
		mPagerAdapter.addTab(new SpreeTab4Fragment());
		mPagerAdapter.addTab(new GameGListFragment());
		// Marks tab1 as current to match page 0, which the pager shows first.
		displayTab(R.id.home_gamecenter_tab1);

		return view;
	}

	/**
	 * Linear scan of the shared followed-ID list; on the first match it shows the unfollow image
	 * and sets flag true, otherwise the follow image and flag false.
	 */
	public void isGameGZ() {
		for (int i = 0; i < ToolKit.gameAppIdList.size(); i++) {
			String appid = ToolKit.gameAppIdList.get(i);
			if (mAppID.equals(appid)) {
				mGameGZ.setBackgroundResource(R.drawable.quxiaoguanzhu);
				flag = true;
				return;
			}
		}
		flag = false;
		mGameGZ.setBackgroundResource(R.drawable.guanzhu);
	}

	private void GameGuanZhu() {
		// Created here on the main thread, so handleMessage runs there and may touch views; arg1 1
		// means the server answered "true", 2 means any other answer.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int mesg = msg.arg1;
				dialog.cancel();
				if (mesg == 1) {
					Toast.makeText(getActivity(), "关注成功！", Toast.LENGTH_LONG)
							.show();
					mGameGZ.setBackgroundResource(R.drawable.quxiaoguanzhu);
					flag = true;
				} else {
					Toast.makeText(getActivity(), "关注失败，请稍后再试！",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		new Thread() {
			public void run() {
				// On success mAppID is added to the shared list on this worker thread before the
				// message is sent. If building the client or connect throws, the exception is only
				// printed, no message is sent and the handler does not run for this click.
				try {
					Message msg = mHandler.obtainMessage();
					RestClient client = RestClient
							.newInstance(
									getActivity(),
									String.format(
											"http://rest.gamehub.example/app/saveselect/uid/%s/os/android/appids/%s",
											userID, mAppID));
					String str = client.connect();
					if (str.equals("true")) {
						ToolKit.gameAppIdList.add(mAppID);
						msg.arg1 = 1;
					} else {
						msg.arg1 = 2;
					}

					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Mirror of GameGuanZhu for the cancel endpoint; on success it restores the follow image and
	 * sets flag false.
	 */
	private void GameQuXiao() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int mesg = msg.arg1;
				dialog.cancel();
				if (mesg == 1) {
					Toast.makeText(getActivity(), "取消成功！", Toast.LENGTH_LONG)
							.show();
					mGameGZ.setBackgroundResource(R.drawable.guanzhu);
					flag = false;
				} else {
					Toast.makeText(getActivity(), "关注失败，请稍后再试！",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		new Thread() {
			public void run() {
				try {
					Message msg = mHandler.obtainMessage();
					RestClient client = RestClient
							.newInstance(
									getActivity(),
									String.format(
											"http://rest.gamehub.example/app/cannelselect/uid/%s/os/android/appids/%s",
											userID, mAppID));
					String str = client.connect();
					if (str.equals("true")) {
						// Removes only the first entry equal to mAppID and then breaks, so the
						// loop never goes on over indices shifted by the removal.
						for (int i = 0; i < ToolKit.gameAppIdList.size(); i++) {
							String appid = ToolKit.gameAppIdList.get(i);
							if (appid.equals(mAppID)) {
								ToolKit.gameAppIdList.remove(i);
								break;
							}
						}
						msg.arg1 = 1;
					} else {
						msg.arg1 = 2;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager by reflection so that a later attach
		// builds a new child manager instead of reusing one tied to the old host; if that field
		// name is absent in the support library in use, a RuntimeException is thrown.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private View findViewById(int home_game_info) {
		return null;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called repeatedly while dragging; position is the page at the left edge, 0 or 1, and is
		// mapped through mTabIds so the tab highlight follows the swipe.
		displayTab(mTabIds[position]);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_info_back:
			// Also clears the "appName" string that GameSearchFragment saves when it opens a game.
			getActivity().finish();
			ToolKit.saveString(getActivity(), "appName", "");
			break;
		case R.id.game_isguanzhu:
			// true means the game is already followed, so the unfollow request is sent; the dialog
			// is opened first because the handler cancels it.
			if (flag) {
				dialog = ProgressDialog.show(getActivity(), null, "页面加载中，请稍后..");
				GameQuXiao();
			} else {
				dialog = ProgressDialog.show(getActivity(), null, "页面加载中，请稍后..");
				GameGuanZhu();
			}
			break;
		case R.id.game_info_downloadbtn:
			Toast.makeText(getActivity(), "正在下载，请稍后！", Toast.LENGTH_LONG).show();
			// mAppID must be an integer string, or parseInt throws before any download starts; it
			// fills %d in the URL and is also passed as the download's numeric id.
			String murl = String
					.format("http://app.gamehub.example/appdownload.php?action=downloads&source=gamehub&destination=apk&application_id=%d&apptype=android",
							Integer.parseInt(mAppID));
			// The file name is the app name filtered by ToolKit.StringFilterEN plus ".apk".
			String fpath = ToolKit.StringFilterEN(mAppName);
			MyFileDownLoad thread = new MyFileDownLoad(getActivity(), murl,
					Integer.parseInt(mAppID), fpath + ".apk", mAppIcon);
			thread.start();
			// Disabled after one start so repeated taps do not launch more downloads; onDestroy
			// enables it again.
			downloadbtn.setEnabled(false);
			break;
		case R.id.home_gamecenter_tab1:
		case R.id.home_gamecenter_tab2:
			displayPager(v.getId());
			break;
		}
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	private void displayPager(int id) {
		switch (id) {
		case R.id.home_gamecenter_tab1:
			mPager.setCurrentItem(0);
			break;
		case R.id.home_gamecenter_tab2:
			mPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * The current tab is selected and disabled, so tapping it again does nothing, while the other
	 * tab stays enabled for switching.
	 */
	private void displayTab(int id) {
		mTab1.setSelected(id == R.id.home_gamecenter_tab1);
		mTab1.setEnabled(id != R.id.home_gamecenter_tab1);
		mTab2.setSelected(id == R.id.home_gamecenter_tab2);
		mTab2.setEnabled(id != R.id.home_gamecenter_tab2);
	}

	@Override
	public void onFoucsLoadFinished() {

	}

	private void getNetworkImage() {
		// 在主线程进行显示操作
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 0)
					mIcon.setImageBitmap(bitmap);
			}
		};
		new Thread() {
			public void run() {
				bitmap = ToolKit.toRoundCorner(ToolKit.getBitmap(mAppIcon,
						getActivity()), 0);
				// sendEmptyMessage sets only what; arg1 stays 0, so the check in handleMessage
				// passes for every message sent here.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Splits num into whole and fraction: whole stars get start_man, the rest start_kong, and a
	 * fractional part turns the first empty star into start_ban. For 3.5: indices 0–2 are full, y
	 * = 2 marks indices 3 and 4 empty, then index 3 becomes half.
	 */
	public void showScore(float num) {
		int scoreInt = (int) num;
		float scoreFloat = num - scoreInt;
		int i, y;
		if (scoreInt <= 5) {
			for (i = 0; i < scoreInt; i++) {
				mImagelist.get(i).setBackgroundResource(R.drawable.start_man);
			}
		} else {
			scoreInt = 5;
		}
		y = 5 - scoreInt;
		for (i = y; i > 0; i--) {
			mImagelist.get(5 - i).setBackgroundResource(R.drawable.start_kong);
		}
		if (scoreFloat > 0 && scoreInt < 5) {
			mImagelist.get(scoreInt).setBackgroundResource(R.drawable.start_ban);
		}
	}

	@Override
	public void onDestroy() {
		downloadbtn.setEnabled(true);
		super.onDestroy();
	}

}

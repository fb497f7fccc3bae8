/*
 * Builds a game home screen: a ViewPager holding one Tab4Fragment page, five icon-and-title slots
 * filled from a server list fetched for the stored userID, a count, and links to
 * MyFollowGameActivity and TopGamesActivity. getGameIcon creates a main-thread Handler and starts
 * a thread that fetches and parses the list and downloads each icon. The thread posts the results
 * to the Handler, which shows either the slots or the empty text. The fetch runs once from
 * onCreateView and again on each onResume after the first. Tapping slot n opens GameInfoActivity
 * for the n-th game, when that game exists.
 */
package com.telvelor.hyd.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.GameInfoActivity;
import com.telvelor.hyd.activity.MyFollowGameActivity;
import com.telvelor.hyd.activity.TopGamesActivity;
import com.telvelor.hyd.adapter.HomePagerAdapter;
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;
import com.telvelor.hyd.widget.ZeroSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFragment extends Fragment implements
		android.view.View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * The arg1 value for a successful fetch. A status other than "true" sends 2 and a JSON error
	 * sends 0; both take the handler's else path.
	 */
	private static final int GET_ALL_APP_FINISH = 1;
	private ViewPager mPager;
	private HomePagerAdapter mPagerAdapter;
	private ImageView mGameOne;
	private ImageView mGameTwo;
	private ImageView mGameThree;
	private ImageView mGameFour;
	private ImageView mGameFive;
	private TextView mTilOne;
	private TextView mTilTwo;
	private TextView mTilThree;
	private TextView mTilFour;
	private TextView mTilFive;
	private TextView mAllGame;
	private TextView mReGame;
	private TextView mygameGZ;
	private LinearLayout mText;
	private View view;
	private String userID;
	/**
	 * Raw lists that the handler replaces wholesale; taps read gameList by index.
	 */
	private ArrayList gameList;
	private ArrayList imgList;
	private Handler mHandler;
	protected View mLoading;
	/**
	 * True only between onCreateView and the first onResume, so onResume skips a second fetch
	 * right after creation.
	 */
	private Boolean mflag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_findgame, null);
		mPager = (ViewPager) view.findViewById(R.id.find_game_pager);
		mGameOne = (ImageView) view.findViewById(R.id.gameicon1);
		mGameTwo = (ImageView) view.findViewById(R.id.gameicon2);
		mGameThree = (ImageView) view.findViewById(R.id.gameicon3);
		mGameFour = (ImageView) view.findViewById(R.id.gameicon4);
		mGameFive = (ImageView) view.findViewById(R.id.gameicon5);
		mygameGZ = (TextView) view.findViewById(R.id.mygamenum);
		mTilOne = (TextView) view.findViewById(R.id.title1);
		mTilTwo = (TextView) view.findViewById(R.id.title2);
		mTilThree = (TextView) view.findViewById(R.id.title3);
		mTilFour = (TextView) view.findViewById(R.id.title4);
		mTilFive = (TextView) view.findViewById(R.id.title5);
		mAllGame = (TextView) view.findViewById(R.id.myallgame);
		mText = (LinearLayout) view.findViewById(R.id.guanz);
		mReGame = (TextView) view.findViewById(R.id.remengame);
		mLoading = view.findViewById(R.id.tab1_list_loading_relativelayout);
		mLoading.setVisibility(View.VISIBLE);
		// gameList and imgList are filled in step by each fetch, so index i in both refers to the
		// same game.
		gameList = new ArrayList<GameInfo>();
		// Read only here, so refetches from onResume use the same user id.
		userID = ToolKit.getString(getActivity(), "userID");
		imgList = new ArrayList<Bitmap>();
		
		mPagerAdapter = new HomePagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);
		// The pager holds a single page.
		mPagerAdapter.addTab(new Tab4Fragment());
		mAllGame.setOnClickListener(this);
		mGameOne.setOnClickListener(this);
		mGameTwo.setOnClickListener(this);
		mGameThree.setOnClickListener(this);
		mGameFour.setOnClickListener(this);
		mGameFive.setOnClickListener(this);
		mReGame.setOnClickListener(this);

		getGameIcon();
		mflag = true;
		return view;
	}

	/**
	 * Hides all ten slot views; callers then show only the slots that have data.
	 */
	private void initIconOrName() {
		mGameOne.setVisibility(View.GONE);
		mGameTwo.setVisibility(View.GONE);
		mGameThree.setVisibility(View.GONE);
		mGameFour.setVisibility(View.GONE);
		mGameFive.setVisibility(View.GONE);
		mTilOne.setVisibility(View.GONE);
		mTilTwo.setVisibility(View.GONE);
		mTilThree.setVisibility(View.GONE);
		mTilFour.setVisibility(View.GONE);
		mTilFive.setVisibility(View.GONE);
	}

	private void getGameIcon() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each fetch fills lists of its own and hands them over here, on the main thread,
				// so an overlapping fetch or a tap never sees a list another fetch is filling.
				if (msg.obj != null) {
					// The array order is games, bitmaps, app ids, as the thread builds it.
					ArrayList[] lists = (ArrayList[]) msg.obj;
					gameList = lists[0];
					imgList = lists[1];
					ToolKit.gameAppIdList.clear();
					ToolKit.gameAppIdList.addAll(lists[2]);
				}
				// On success: hide the loading view, reset all slots, show the number of fetched
				// games, then fill one slot per game up to five. With 3 games, slots one to three
				// appear and four and five stay hidden. With 8 games, the count reads 8 but only
				// five slots show.
				if (msg.arg1 == GET_ALL_APP_FINISH) {
					mLoading.setVisibility(View.GONE);

					ArrayList<String> gameAppIdList = ToolKit.gameAppIdList;
					initIconOrName();
					mText.setVisibility(View.GONE);
					mygameGZ.setText(String.valueOf(imgList.size()));
					for (int i = 0; i < imgList.size(); i++) {
						switch (i) {
						case 0:
							mGameOne.setVisibility(View.VISIBLE);
							mTilOne.setVisibility(View.VISIBLE);
							GameInfo gameinfo1 = (GameInfo) gameList.get(i);
							mTilOne.setText(gameinfo1.getAppName());
							mGameOne.setImageBitmap((Bitmap) imgList.get(i));
							break;
						case 1:
							mTilTwo.setVisibility(View.VISIBLE);
							mGameTwo.setVisibility(View.VISIBLE);
							GameInfo gameinfo2 = (GameInfo) gameList.get(i);
							mTilTwo.setText(gameinfo2.getAppName());
							mGameTwo.setImageBitmap((Bitmap) imgList.get(i));
							break;
						case 2:
							mTilThree.setVisibility(View.VISIBLE);
							mGameThree.setVisibility(View.VISIBLE);
							GameInfo gameinfo3 = (GameInfo) gameList.get(i);
							mTilThree.setText(gameinfo3.getAppName());
							mGameThree.setImageBitmap((Bitmap) imgList.get(i));
							break;
						case 3:
							mTilFour.setVisibility(View.VISIBLE);
							mGameFour.setVisibility(View.VISIBLE);
							GameInfo gameinfo4 = (GameInfo) gameList.get(i);
							mTilFour.setText(gameinfo4.getAppName());
							mGameFour.setImageBitmap((Bitmap) imgList.get(i));
							break;
						case 4:
							mTilFive.setVisibility(View.VISIBLE);
							mGameFive.setVisibility(View.VISIBLE);
							GameInfo gameinfo5 = (GameInfo) gameList.get(i);
							mTilFive.setText(gameinfo5.getAppName());
							mGameFive.setImageBitmap((Bitmap) imgList.get(i));
							break;
						}
					}
				} else {
					// A status other than "true" arrives with empty lists. A JSON error arrives
					// with obj null, so the previous lists stay in place and taps still reach
					// them.
					mLoading.setVisibility(View.GONE);
					mText.setVisibility(View.VISIBLE);
					initIconOrName();
				}

			}
		};

		// Network and bitmap loading run off the main thread. If the JSON cannot be parsed, the
		// empty-state text replaces the loading view.
		new Thread() {
			public void run() {
				try {
					// Obtained up front; on the catch path this message is never sent, because the
					// catch sends its own empty message.
					Message msg = mHandler.obtainMessage();
					// Always asks for page 1 with a limit of 10 for the stored userID.
					RestClient client = RestClient.newInstance(getActivity(),
							String.format(
									"http://rest.gamecenter.example/app/getselect/os/android/uid/%s/page/%d/limit/10",
									userID, 1));
					String json = client.connect();
					JSONObject obj = new JSONObject(json);
					// getString throws JSONException when "status" is missing, which leads to the
					// catch path.
					String results = obj.getString("status");
					// New lists, so a status other than "true" leaves both lists and
					// ToolKit.gameAppIdList empty.
					ArrayList<GameInfo> gameList = new ArrayList<GameInfo>();
					ArrayList<Bitmap> imgList = new ArrayList<Bitmap>();// 开始刷新
					ArrayList<String> gameAppIdList = new ArrayList<String>();
					// Compared as a string, so only the exact text "true" counts as success.
					if (results.equals("true")) {
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							GameInfo gameinfo = new GameInfo();
							JSONObject userobj = array.getJSONObject(i);

							// optString gives an empty string for a missing key, so an absent
							// field does not stop the parse; the seller comes from the "AppSeller"
							// key.
							gameinfo.setAppID(userobj.optString("AppID"));
							gameinfo.setAppName(userobj.optString("AppName"));
							gameinfo.setAppICON(userobj.optString("AppICON"));
							gameinfo.setAppDownloadCount(userobj
									.optString("AppDownloadCount"));
							gameinfo.setAppScore(userobj.optString("AppScore"));
							gameinfo.setAppCategoryName(userobj
									.optString("AppCategoryName"));
							gameinfo.setSeller(userobj.optString("AppSeller"));
							gameinfo.setAppSize(userobj.optString("AppSize"));
							gameList.add(gameinfo);
							// Each icon is loaded here in turn, so the loading view stays up until
							// every icon has loaded.
							imgList.add(ToolKit.getBitmap(
									gameinfo.getAppICON(), getActivity()));

							gameAppIdList.add(gameinfo.getAppID());

						}
						msg.arg1 = GET_ALL_APP_FINISH;
					} else {
						msg.arg1 = 2;
					}
					msg.obj = new ArrayList[] { gameList, imgList, gameAppIdList };
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onClick(View v) {
		// Slot taps check the list size first, so with 2 games, icons three to five do nothing.
		switch (v.getId()) {
		case R.id.myallgame:
			Intent intent1 = new Intent(getActivity(), MyFollowGameActivity.class);
			startActivity(intent1);
			break;
		case R.id.gameicon1:
			if ((gameList != null) && (gameList.size() >= 1)) {
				GameInfo gameinfo1 = (GameInfo) gameList.get(0);
				goGameInfoPage(gameinfo1);
			}
			break;
		case R.id.gameicon2:
			if ((gameList != null) && (gameList.size() >= 2)) {
				GameInfo gameinfo2 = (GameInfo) gameList.get(1);
				goGameInfoPage(gameinfo2);
			}
			break;
		case R.id.gameicon3:
			if ((gameList != null) && (gameList.size() >= 3)) {
				GameInfo gameinfo3 = (GameInfo) gameList.get(2);
				goGameInfoPage(gameinfo3);
			}
			break;
		case R.id.gameicon4:
			if ((gameList != null) && (gameList.size() >= 4)) {
				GameInfo gameinfo4 = (GameInfo) gameList.get(3);
				goGameInfoPage(gameinfo4);
			}
			break;
		case R.id.gameicon5:

			if ((gameList != null) && (gameList.size() >= 5)) {
				GameInfo gameinfo5 = (GameInfo) gameList.get(4);
				goGameInfoPage(gameinfo5);
			}
			break;
		case R.id.remengame:
			Intent intent2 = new Intent(getActivity(), TopGamesActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Sends the same extras as the game list's item tap; the name is saved under "appName" before
	 * the activity starts.
	 */
	private void goGameInfoPage(GameInfo gameinfo) {
		Intent i = new Intent(getActivity(), GameInfoActivity.class);
		i.putExtra("AppID", gameinfo.getAppID());
		i.putExtra("AppName", gameinfo.getAppName());
		i.putExtra("AppICON", gameinfo.getAppICON());
		i.putExtra("AppDownloadCount", gameinfo.getAppDownloadCount());
		i.putExtra("AppScoreCount", gameinfo.getAppScore());
		i.putExtra("AppCategoryName", gameinfo.getAppCategoryName());
		i.putExtra("AppScore", gameinfo.getAppScore());
		i.putExtra("AppSize", gameinfo.getAppSize());
		i.putExtra("Seller", gameinfo.getSeller());
		ToolKit.saveString(getActivity(), "appName", gameinfo.getAppName());
		startActivity(i);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so a later attach
			// builds a new one. If the field is missing or not writable, the wrapped exception is
			// thrown from onDetach.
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

	public ViewPager getViewPager() {
		return mPager;
	}

	/**
	 * Swaps the pager's private mScroller for a ZeroSpeedScroller. Any reflection failure is
	 * printed, and the pager keeps its own scroller.
	 */
	private void setPagerScrollSpeed(ViewPager pager) {
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ZeroSpeedScroller scroller = new ZeroSpeedScroller(
					pager.getContext());
			mScroller.set(pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after creation only clears the flag. Each later resume, such as a
		// return from GameInfoActivity, refetches.
		if(mflag){
			mflag = false;
		}else{
			getGameIcon();
		}
		
	}

}

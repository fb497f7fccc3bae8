/*
 * Renders the user profile screen from login values stored through ToolKit, choosing between a
 * logged-in layout (name, doudou count, check-in button, avatar) and a logged-out one. The choice
 * is made after the first layout pass, because both branches may composite images from view
 * drawing caches through doodle(). Network work runs on plain threads that report back to Handlers
 * created on the main thread, passing result codes in msg.arg1; the handlers then update views and
 * the mQDflag check-in state. One onClick switch routes every row tap, and logout clears the
 * stored keys before rerunning isUserLogin(). Update checks are handed to UmengUpdateAgent, with a
 * listener that turns each status code into a dialog or a toast.
 */
package com.telvelor.hyd.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.MyFollowGameActivity;
import com.telvelor.hyd.activity.UserMySpreeActivity;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;
import com.telvelor.hyd.widget.ActionSheet;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends Fragment implements View.OnClickListener,
		ActionSheet.ActionSheetListener {
	private View view;
	private ImageView zhuxiaoBtn, doudouimg, xuxian;
	private TextView username, doudou;
	private RelativeLayout denglu, umlibao, uxiugaips, uupdata, mygame;
	/**
	 * True from onCreateView until the first onResume, so the first resume skips reloading doudou
	 * that was just read.
	 */
	private Boolean mflag;
	private ImageView userimg, userimgbg;
	/**
	 * Read once in onCreateView; later only usersp (in isUserLogin and onClick) and userdoudou (in
	 * onResume) are reread, so userid, userimage and account keep their creation-time values.
	 */
	private String userid, usersp, userimage, userdoudou, account;
	/**
	 * Written by the download thread and read by mHandler_img; the sendMessage hand-off orders the
	 * write before the read.
	 */
	private Bitmap bitmap;
	private ImageView qiandao;
	/**
	 * Null until the status request answers, true once checked in; onClick tests
	 * Boolean.TRUE.equals, so null counts as not yet checked in.
	 */
	private Boolean mQDflag;
	/**
	 * Each Handler is built on the main thread just before its worker thread starts, so
	 * obtainMessage on the worker never sees an unset field.
	 */
	private Handler mHandler_img, mHandler_btn, mHandler_qd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_center, null);
		zhuxiaoBtn = (ImageView) view.findViewById(R.id.user_zhuxiao);
		doudouimg = (ImageView) view.findViewById(R.id.user_doudouimg);
		denglu = (RelativeLayout) view.findViewById(R.id.user_denglu);
		username = (TextView) view.findViewById(R.id.user_name);
		doudou = (TextView) view.findViewById(R.id.user_doudou);
		uxiugaips = (RelativeLayout) view
				.findViewById(R.id.userCenter_passWordxiugai);
		xuxian = (ImageView) view.findViewById(R.id.xuxian1);
		umlibao = (RelativeLayout) view.findViewById(R.id.userCenter_mylibao);
		mygame = (RelativeLayout) view.findViewById(R.id.userCenter_myGame);
		uupdata = (RelativeLayout) view.findViewById(R.id.userCenter_update);
		userimg = (ImageView) view.findViewById(R.id.user_touxiang);
		userimgbg = (ImageView) view.findViewById(R.id.user_touxiang_bg);
		qiandao = (ImageView) view.findViewById(R.id.user_qiandao);
		denglu.setOnClickListener(this);
		mygame.setOnClickListener(this);
		uupdata.setOnClickListener(this);
		zhuxiaoBtn.setOnClickListener(this);
		uxiugaips.setOnClickListener(this);
		umlibao.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		view.findViewById(R.id.user_bangding).setOnClickListener(this);

		mflag = true;
		userid = ToolKit.getString(getActivity(), "userID");
		usersp = ToolKit.getString(getActivity(), "userName");
		userimage = ToolKit.getString(getActivity(), "userimage");
		userdoudou = ToolKit.getString(getActivity(), "userdoudou");
		account = ToolKit.getString(getActivity(), "account");
		// Deferred with post so userimgbg has a measured size before its drawing cache is read for
		// compositing.
		userimgbg.post(new Runnable() {
			@Override
			public void run() {
				isUserLogin();
				getUserIsQianDao();
			}
		});
		return view;
	}

	private void isUserLogin() {
		usersp = ToolKit.getString(getActivity(), "userName");
		// Both an empty string and the literal "null" mean logged out; onClick repeats the same
		// test.
		if (!usersp.equals("") && !usersp.equals("null")) {
			username.setText(usersp);
			zhuxiaoBtn.setVisibility(zhuxiaoBtn.VISIBLE);
			doudou.setVisibility(doudou.VISIBLE);
			doudou.setText("豆豆：" + userdoudou);
			doudouimg.setVisibility(doudouimg.VISIBLE);
			qiandao.setVisibility(qiandao.VISIBLE);
			// The avatar is downloaded only when online and an image URL is stored; otherwise the
			// default drawable is shown and nothing is composited.
			if (SystemUtil.isNetworkAvailable(getActivity())
					&& !"".equals(userimage)) {
				getNetworkImage();
			} else {
				userimg.setImageResource(R.drawable.user_center_tou);
			}

			// "telvelor" shows the password row, "other" hides it and the xuxian divider, and
			// empty or "null" shows both; any other value leaves visibility as the layout set it.
			if (account.equals("telvelor")) {
				uxiugaips.setVisibility(View.VISIBLE);
			}
			if (account.equals("other")) {
				uxiugaips.setVisibility(View.GONE);
				xuxian.setVisibility(xuxian.GONE);
			}
			if (account.equals("") || account.equals("null")) {
				uxiugaips.setVisibility(View.VISIBLE);
				xuxian.setVisibility(xuxian.VISIBLE);
			}

		} else {
			username.setText("点击登录");
			zhuxiaoBtn.setVisibility(zhuxiaoBtn.GONE);
			doudou.setVisibility(doudou.GONE);
			doudouimg.setVisibility(doudouimg.GONE);
			qiandao.setVisibility(qiandao.GONE);
			Bitmap bitsrc;

			// Snapshots both views, centres the avatar onto the background, then disables the
			// caches so the next composite redraws from the current images.
			userimg.setDrawingCacheEnabled(true);
			userimgbg.setDrawingCacheEnabled(true);
			Bitmap userbitbg = userimgbg.getDrawingCache();
			Bitmap userbit = userimg.getDrawingCache();

			bitsrc = doodle(userbitbg, userbit);
			userimgbg.setImageBitmap(bitsrc);

			userimgbg.setDrawingCacheEnabled(false);
			userimg.setDrawingCacheEnabled(false);

		}
	}

	// 判断用户是否已经签到
	private void getUserIsQianDao() {
		// Codes: 1 means not yet checked in (plain icon, flag false), 2 means already checked in
		// (done icon, flag true), 3 means the request failed, so the button is hidden.
		mHandler_btn = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 1) {
					qiandao.setImageResource(R.drawable.userqiandao_img);
					mQDflag = false;
				}
				if (msg.arg1 == 2) {
					qiandao.setImageResource(R.drawable.isuserqiandao_img);
					mQDflag = true;
				}
				if (msg.arg1 == 3) {
					qiandao.setVisibility(qiandao.GONE);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = mHandler_btn.obtainMessage();
					RestClient client = RestClient.newInstance(
							getActivity(),
							String.format(
									"http://rest.app.example/member/signdecide/uid/%s",
									userid));
					String json = client.connect();
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					// Example: status "true" with state "1" gives arg1 1, state "0" gives 2, and
					// status "false" gives 3.
					if (status.equals("true")) {
						String state = obj.getString("state");
						if (Integer.valueOf(state) == 1) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 2;
						}
					} else {
						msg.arg1 = 3;
					}

					mHandler_btn.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 向服务器提交签到并显示结果
	private void getUserQianDao() {
		// arg1 1 marks success and locks further taps through mQDflag; 2 means already checked in;
		// anything else, including 0, shows the failure toast.
		mHandler_qd = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 1) {
					qiandao.setImageResource(R.drawable.isuserqiandao_img);
					mQDflag = true;
					Toast.makeText(getActivity(), "签到成功！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == 2) {
					Toast.makeText(getActivity(), "已经签到过！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "签到失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = mHandler_qd.obtainMessage();
					RestClient client = RestClient.newInstance(
							getActivity(),
							String.format(
									"http://rest.app.example/member/sign/uid/%s",
									userid));
					String json = client.connect();
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					// state is read before status is checked, so a reply without "state" goes to
					// the catch and ends as a failure toast.
					String state = obj.getString("state");
					if (status.equals("true")) {
						// This endpoint reports success as state 0, the opposite meaning of state
						// 1 in getUserIsQianDao.
						if (Integer.valueOf(state) == 0) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 2;
						}
					}
					// If status is not "true" arg1 is left at obtainMessage's default of 0, which
					// the handler treats as failure.
					mHandler_qd.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// An empty message also has arg1 0, so a parse error shows the failure toast.
					mHandler_qd.sendEmptyMessage(0);
				}
			}
		}.start();

	}

	// 下载网络图片并且更新UI
	private void getNetworkImage() {
		mHandler_img = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 0) {
					// The new bitmap is set first, so the drawing cache built just below draws the
					// downloaded avatar rather than the previous image.
					userimg.setImageBitmap(bitmap);

					userimg.setDrawingCacheEnabled(true);
					userimgbg.setDrawingCacheEnabled(true);

					Bitmap userbitbg = userimgbg.getDrawingCache();
					Bitmap userbit = userimg.getDrawingCache();

					Bitmap bitsrc = doodle(userbitbg, userbit);
					userimgbg.setImageBitmap(bitsrc);

					userimgbg.setDrawingCacheEnabled(false);
					userimg.setDrawingCacheEnabled(false);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = mHandler_img.obtainMessage();
				bitmap = ToolKit.getBitmap(userimage, getActivity());
				// Rounded with radius 115 on the worker thread before the hand-off, so the main
				// thread only sets and composites it.
				bitmap = ToolKit.toRoundCorner(bitmap, 115f);
				msg.arg1 = 0;
				mHandler_img.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View event) {
		switch (event.getId()) {
		case R.id.user_denglu:
			// Opens login only when logged out, judged by usersp as last read.
			if (usersp.equals("") || usersp.equals("null")) {
				Intent intent = new Intent(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_qiandao:
			// A check-in request is sent only while not known to be done; repeated taps before a
			// reply can start several requests.
			if (!Boolean.TRUE.equals(mQDflag)) {
				getUserQianDao();
			}
			break;
		case R.id.userCenter_passWordxiugai:
			// The stored name is reread on each tap, so a login or logout done on another screen
			// is seen.
			usersp = ToolKit.getString(getActivity(), "userName");
			if (!usersp.equals("") && !usersp.equals("null")) {
				Intent intentUP = new Intent(getActivity(), UserReviseActivity.class);
				startActivity(intentUP);
			} else {
				Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.userCenter_mylibao:
			usersp = ToolKit.getString(getActivity(), "userName");
			if (!usersp.equals("") && !usersp.equals("null")) {
				Intent intentUM = new Intent(getActivity(), UserMySpreeActivity.class);
				startActivity(intentUM);
			} else {
				Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.userCenter_myGame:
			usersp = ToolKit.getString(getActivity(), "userName");
			if (!usersp.equals("") && !usersp.equals("null")) {
				Intent intentUG = new Intent(getActivity(), MyFollowGameActivity.class);
				startActivity(intentUG);
			} else {
				Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_bangding:
			startActivity(new Intent(getActivity(), UserThridbinding.class));
			break;
		case R.id.userCenter_update:
			updateApk();
			break;
		case R.id.user_zhuxiao:
			// Logout clears the stored keys and resets doudou to "0"; isUserLogin then reads an
			// empty userName and takes the logged-out branch.
			ToolKit.saveString(getActivity(), "userID", "");
			ToolKit.saveString(getActivity(), "userName", "");
			ToolKit.saveString(getActivity(), "userPW", "");
			ToolKit.saveString(getActivity(), "userimage", "");
			ToolKit.saveString(getActivity(), "userdoudou", "0");
			ToolKit.saveString(getActivity(), "account", "");
			userimg.setImageResource(R.drawable.user_center_tou);
			qiandao.setVisibility(qiandao.GONE);
			zhuxiaoBtn.setVisibility(zhuxiaoBtn.GONE);
			isUserLogin();
			break;
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of src, with src drawn at the origin and watermark
	 * centred; for a 200x200 src and a 150x150 watermark the offset is (25,25), and a larger
	 * watermark gets a negative offset and is clipped. watermark is recycled, so callers must not
	 * draw it again.
	 */
	public Bitmap doodle(Bitmap src, Bitmap watermark) {

		Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);

		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		cv.drawBitmap(
				watermark,
				(src.getWidth() - watermark.getWidth()) / 2,
				(src.getHeight() - watermark.getHeight()) / 2,
				null);// 在src的中央画入水印
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		watermark.recycle();
		return newb;
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes reload doudou so that a count changed on another screen shows up here.
		if (mflag) {
			mflag = false;
		} else {
			userdoudou = ToolKit.getString(getActivity(), "userdoudou");
			doudou.setText("豆豆：" + userdoudou);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop, after any manual check started by updateApk.
		UmengUpdateAgent.setDefault();
	}

	public void showActionSheet() {
		// Two option buttons are shown, and their zero-based index is passed to
		// onOtherButtonClick.
		ActionSheet
				.createBuilder(getActivity(),
						getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("返回")
				// 取消按钮
				.setOtherButtonTitles("攻略", "礼包")
				// 设置多个按钮内容用逗号“,”隔开
				.setCancelableOnTouchOutside(true).setListener(this).show();

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Only echoes the tapped index; neither option opens anything yet.
		Toast.makeText(getActivity(), "click item index = " + index,
				Toast.LENGTH_SHORT).show();
	}

	public void updateApk() {
		// Auto popup is turned off so the listener alone decides what to show, and it is
		// registered before update() starts the check; status codes outside 0 to 3 show nothing.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

				switch (updateStatus) {

				case 0: // has update

					UmengUpdateAgent.showUpdateDialog(getActivity(),
							updateInfo);

					break;

				case 1: // has no update

					Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT)

							.show();

					break;

				case 2: // none wifi

					Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();


					break;

				case 3: // time out

					Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT)

							.show();


					break;
				}

			}
		});
		UmengUpdateAgent.update(getActivity());
	}
}

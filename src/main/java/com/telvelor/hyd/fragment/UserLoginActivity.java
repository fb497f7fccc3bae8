/*
 * Signs a user in by one of three routes and, on success, saves the account to preferences and
 * opens HomeActivity. The password route hashes the password with MD5, calls the REST login
 * endpoint on a worker thread, and hands the status back to mHandler on the main thread. The Weibo
 * route runs SSO authorisation, whose result reaches AuthListener through onActivityResult, and
 * then fetches the profile through UsersAPI. The QQ route logs in through Tencent and posts the
 * profile to tHandler. Both third-party routes end in getTelveLorUser, which exchanges the
 * platform uid and token for an account id. muserinfo is the shared record that every route fills
 * before GoHomeActivity saves it.
 */
package com.telvelor.hyd.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.HomeActivity;
import com.telvelor.hyd.model.TelveLorInfo;
import com.telvelor.hyd.util.AccessTokenKeeper;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.SystemUtil;
import com.telvelor.hyd.util.ToolKit;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener {

	private TextView login_back;
	private TextView zhucego, username, passwd;
	private ImageView loginbtn, loginQQ, loginWB;
	// QQ登录
	private Tencent mTencent;
	private UserInfo mInfo;

	/**
	 * Account record that whichever login route runs fills step by step, and that GoHomeActivity
	 * reads to write preferences. The QQ and Weibo routes never set the password field.
	 */
	private TelveLorInfo muserinfo;
	/**
	 * Only the password login shows this dialog; LoginToast, onActivityResult, onPause and onStop
	 * cancel it when it is non-null.
	 */
	ProgressDialog dialog = null;

	/**
	 * usernamestr and passwdstr are captured by LoginCheck on the main thread so its worker thread
	 * can build the URL from them.
	 */
	private String usernamestr, passwdstr, userID;
	private Handler mHandler;

	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

	/**
	 * Main-thread receiver for the QQ profile: what 0 carries the profile JSON from
	 * updateUserInfo, and what 1 carries the downloaded avatar bitmap.
	 */
	Handler tHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// Only a profile with a nickname continues. The QQ access token and openid are
				// then exchanged for an account, and the QQ session is logged out straight after
				// the exchange thread starts.
				if (response.has("nickname"))
					try {
						muserinfo.setUsername(response.getString("nickname"));
						muserinfo.setUserimg(response
								.getString("figureurl_qq_2"));
						String token = mTencent.getAccessToken();
						String uid = mTencent.getOpenId();
						getTelveLorUser(uid, token, "qq");
						mTencent.logout(getApplicationContext());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			} else if (msg.what == 1) {
				// QQ 头像已下载，目前未显示
				Bitmap figureurl = (Bitmap) msg.obj;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		muserinfo = new TelveLorInfo();
		// The Weibo auth settings and cached token are built up front; once authorisation
		// completes, the timer task rebuilds mUsersAPI from the re-read token.
		mWeiboAuth = new WeiboAuth(UserLoginActivity.this,
				"YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mAccessToken = AccessTokenKeeper.readAccessToken(UserLoginActivity.this);
		mUsersAPI = new UsersAPI(mAccessToken);
		userID = ToolKit.getString(this, "userID");

		login_back = (TextView) findViewById(R.id.user_login_back);
		zhucego = (TextView) findViewById(R.id.user_login_txzhuce);
		username = (TextView) findViewById(R.id.user_login_username);
		passwd = (TextView) findViewById(R.id.user_login_password);
		loginbtn = (ImageView) findViewById(R.id.user_login_imagebtn);
		loginQQ = (ImageView) findViewById(R.id.user_login_imageQQ);
		loginWB = (ImageView) findViewById(R.id.user_login_imageWB);
		username.setOnClickListener(this);
		passwd.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		login_back.setOnClickListener(this);
		zhucego.setOnClickListener(this);
		loginQQ.setOnClickListener(this);
		loginWB.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_back:
			finish();
			break;
		case R.id.user_login_imagebtn:
			// The dialog stays up until LoginToast cancels it, or until leaving for HomeActivity
			// triggers onPause and onStop.
			dialog = ProgressDialog.show(UserLoginActivity.this, null, "正在登录中..");
			LoginCheck();
			break;
		case R.id.user_login_txzhuce:
			Intent intent2 = new Intent(this, UserRegistration.class);
			startActivity(intent2);
			break;
		case R.id.user_login_imageWB:
			// 微博登录
			mSsoHandler = new SsoHandler(UserLoginActivity.this, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
			break;
		case R.id.user_login_imageQQ:
			// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
			// 其中APP_ID是分配给第三方应用的appid，类型为String。
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					UserLoginActivity.this);
			onClickLogin();
			break;

		}
	}

	/**
	 * Runs the password login. The fields are read and the password hashed on the main thread, the
	 * request runs on a worker thread, and the server status comes back in msg.arg1 to a handler
	 * created on the main thread.
	 */
	private void LoginCheck() {
		usernamestr = username.getText().toString();
		passwdstr = ToolKit.md5(passwd.getText().toString());

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int mesg = msg.arg1;
				// A positive status means success. Zero, -1 and -2 go to LoginToast for a message,
				// and any other negative value only closes the dialog.
				if (mesg > 0) {
					muserinfo.setAccounttpye("telvelor");
					GoHomeActivity();
				} else {
					LoginToast(mesg);
				}

			}

		};

		new Thread() {

			public void run() {
				try {
					// Obtained from mHandler, so sendMessage delivers it back to that handler on
					// the main thread.
					Message msg = mHandler.obtainMessage();
					RestClient client = RestClient
							.newInstance(
									UserLoginActivity.this,
									String.format(
											"http://rest.telvelor.com/member/login/username/%s/password/%s",
											Uri.encode(usernamestr), passwdstr));
					String json = client.connect();
					JSONObject obj = new JSONObject(json);
					String results = obj.getString("status");
					// The status arrives as a string. For example, "12" parses to 12, fills
					// muserinfo from data and becomes arg1, while "-2" skips data and leads to the
					// wrong-password toast.
					if (Integer.parseInt(results) > 0) {
						JSONObject userobj = obj.getJSONObject("data");
						muserinfo.setUserid(userobj.getString("uid"));
						muserinfo.setUsername(userobj.getString("username"));
						muserinfo.setUserpsw(userobj.getString("password"));
						muserinfo.setUserimg(userobj.getString("avatar"));
						muserinfo.setUserduoduo(userobj.getString("credit"));
					}
					msg.arg1 = Integer.parseInt(results);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Maps a status to a toast: 0 is a generic failure, a positive value is success, -1 is an
	 * unknown or deleted user and -2 is a wrong password. Any other value only closes the dialog.
	 */
	private void LoginToast(int i) {
		if (dialog != null)
			dialog.cancel();
		if (i == 0)
			Toast.makeText(UserLoginActivity.this, "登录失败！",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i > 0)
			Toast.makeText(UserLoginActivity.this, "登录成功",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -1)
			Toast.makeText(UserLoginActivity.this, "用户不存在，或者被删除",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -2)
			Toast.makeText(UserLoginActivity.this, "密码错误",
					android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * Common exit for all routes. It passes network availability and a success flag to
	 * HomeActivity and writes the muserinfo fields under fixed preference keys. It then finishes,
	 * so Back does not return to this screen.
	 */
	private void GoHomeActivity() {
		Intent intent = new Intent(UserLoginActivity.this, HomeActivity.class);
		intent.putExtra("network",
				SystemUtil.isNetworkAvailable(UserLoginActivity.this));
		intent.putExtra("login", "success");
		ToolKit.saveString(UserLoginActivity.this, "userID",
				muserinfo.getUserid());
		ToolKit.saveString(UserLoginActivity.this, "userName",
				muserinfo.getUsername());
		ToolKit.saveString(UserLoginActivity.this, "userPW",
				muserinfo.getUserpsw());
		ToolKit.saveString(UserLoginActivity.this, "userimage",
				muserinfo.getUserimg());
		ToolKit.saveString(UserLoginActivity.this, "userdoudou",
				muserinfo.getUserduoduo());
		ToolKit.saveString(UserLoginActivity.this, "account",
				muserinfo.getAccounttpye());
		startActivity(intent);
		finish();
	}

	/**
	 * onActivityResult 获得授权结果
	 * */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// sso 授权回调
		if (mSsoHandler != null) {
			// The Weibo SSO result returns as an activity result and reaches AuthListener only
			// through this call.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// The dialog is closed whenever any activity result arrives.
		if (dialog != null)
			dialog.cancel();
	}

	private com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken;

	// 微博登录授权
	private WeiboAuth mWeiboAuth;

	// 获取用户信息
	private UsersAPI mUsersAPI;

	// 用第三方账号获取CanDou用户信息
	private void getTelveLorUser(String uid, String stoken, String type) {
		// Copied into finals so the anonymous thread can capture them. On success the server's
		// data.uid and credit go into muserinfo with account type "other", and GoHomeActivity
		// runs. Only a JSONException reports back, through mCdHandler with arg1 -1; an empty uid
		// ends with no message.
		final String suid = uid;
		final String sstoken = stoken;
		final String stype = type;
		final Message msg = new Message();

		// Only shows a toast: a positive arg1 means success and anything else means failure. The
		// worker thread only ever sends it -1.
		mCdHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.arg1 > 0)
					Toast.makeText(UserLoginActivity.this, "登录成功！",
							android.widget.Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(UserLoginActivity.this, "登录失败！",
							android.widget.Toast.LENGTH_SHORT).show();
			}

		};
		new Thread() {

			public void run() {
				try {
					RestClient client = RestClient
							.newInstance(
									UserLoginActivity.this,
									String.format(
											"http://rest.telvelor.com/member/thirdparty/sina_uid/%s/token/%s/type/%s",
											suid, sstoken, stype));

					String json = client.connect();

					// A missing data object, uid or credit throws JSONException and lands in the
					// catch below.
					JSONObject obj = new JSONObject(json).getJSONObject("data");
					String id = obj.getString("uid");
					String cardit = obj.getString("credit");
					if (id != null && !"".equals(id)) {
						muserinfo.setUserid(id);
						muserinfo.setUserduoduo(cardit);
						muserinfo.setAccounttpye("other");
						GoHomeActivity();
					}
				} catch (JSONException e) {
					msg.arg1 = -1;
					mCdHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();

	}

	private Handler mCdHandler;

	/**
	 * 微博登录回调接口
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			System.out.println("-------------WeiboAuthListener-------------");
			// The SSO bundle is parsed into a token, which is saved before the delayed fetch
			// because the timer task re-reads it from AccessTokenKeeper.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			Log.i("user-------->", "uid=" + mAccessToken.getUid());
			if (mAccessToken != null && mAccessToken.isSessionValid()) {

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(UserLoginActivity.this,
						mAccessToken);
				// Kept for getTelveLorUser, which mListener calls once the profile arrives.
				WBuid = mAccessToken.getUid();
				WBtoken = mAccessToken.getToken();

				// 获取用户信息
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mAccessToken = AccessTokenKeeper
								.readAccessToken(UserLoginActivity.this);
						mUsersAPI = new UsersAPI(mAccessToken);
						// The Weibo uid string is parsed to a long for UsersAPI.show, and the
						// reply goes to mListener.
						long uid = Long.parseLong(mAccessToken.getUid());
						mUsersAPI.show(uid, mListener);
					}

				};
				// The profile fetch runs 10 ms later on the Timer's own thread rather than the
				// main thread.
				new Timer().schedule(task, 10L);
				Toast.makeText(UserLoginActivity.this,
						R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();

			} else {
				// On the failure path, any code returned in the bundle is appended to the message.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(UserLoginActivity.this, message,
						android.widget.Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onCancel() {
			Toast.makeText(UserLoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					android.widget.Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(UserLoginActivity.this,
					"Auth exception : " + e.getMessage(),
					android.widget.Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Without a valid session, this starts the QQ login and reads the profile once it completes.
	 * With a valid session, it logs out and then calls updateUserInfo, which continues only if
	 * isSessionValid still holds.
	 */
	private void onClickLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
							+ SystemClock.elapsedRealtime());
					updateUserInfo();
				}
			};
			mTencent.login(this, "all", listener);
			Log.d("SDKQQAgentPref",
					"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			mTencent.logout(this);
			updateUserInfo();
		}
	}

	/**
	 * Requests the QQ profile. onComplete posts it to tHandler as what 0, then downloads
	 * figureurl_qq_2 on a new thread and posts the bitmap as what 1. Errors and cancellation are
	 * ignored, so the login stops there.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					tHandler.sendMessage(msg);
					new Thread() {

						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							if (json.has("figureurl")) {
								Bitmap bitmap = null;
								// If figureurl_qq_2 is missing, the bitmap stays null and the null
								// is still posted.
								try {
									bitmap = ToolKit
											.getBitmap(json
													.getString("figureurl_qq_2"),
													UserLoginActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Message msg = new Message();
								msg.obj = bitmap;
								msg.what = 1;
								tHandler.sendMessage(msg);
							}
						}

					}.start();
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Set in AuthListener.onComplete and read by mListener, linking the SSO result to the account
	 * exchange.
	 */
	private String WBuid, WBtoken;
	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// A parsed user supplies the screen name and large avatar before getTelveLorUser runs;
			// an unparseable reply is shown raw. An empty reply does nothing.
			Log.i("response", response.toString());
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 解析字符串成用户对象
				User user = User.parse(response);
				if (user != null) {
					muserinfo.setUsername(user.screen_name);
					muserinfo.setUserimg(user.avatar_large);
					getTelveLorUser(WBuid, WBtoken, "sina");
				} else {
					Toast.makeText(getApplicationContext(), response,
							Toast.LENGTH_LONG).show();
				}

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is parsed as Weibo error JSON for the toast.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(UserLoginActivity.this, info.toString(),
					Toast.LENGTH_LONG).show();
		}
	};

	protected void onStop() {
		// onStop and onPause both close the dialog, so it does not outlive the visible activity
		// after startActivity.
		if (dialog != null)
			dialog.cancel();
		super.onStop();
	}

	@Override
	protected void onPause() {
		if (dialog != null)
			dialog.cancel();
		super.onPause();
	}
	/**
	 * 接口callback
	 * */

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// Casts every QQ response to JSONObject and hands it to doComplete; the override in
			// onClickLogin is the only one here.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 注销请求的监听器，注销成功时清除保存的 Token
	 */
	private class LogOutRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			// An empty reply, bad JSON or any result other than "true" leaves the stored token in
			// place.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(UserLoginActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * SSO 授权处理，回调在 onActivityResult 中转交
	 */
	private SsoHandler mSsoHandler;

}

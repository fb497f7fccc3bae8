/*
 * Entry screen that either opens the in-app login or registration screens or signs the user in
 * through QQ or Sina Weibo. For either third-party path, the SDK authorization yields a uid and
 * token, and the SDK profile call puts a name and avatar URL into muserinfo. getTelveLorUser then
 * sends uid, token and provider type to the backend to get a member id and credit. On success
 * GoHomeActivity saves muserinfo through ToolKit and replaces this screen with HomeActivity; on a
 * JSON failure mCdHandler closes the progress dialog and shows a failure toast. Back must be
 * pressed twice within two seconds to leave.
 */
package com.telvelor.hyd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.fragment.UserLoginActivity;
import com.telvelor.hyd.fragment.UserRegistration;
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

/**
 * 登录
 * 
 */
public class LoginMainActivity extends Activity implements
		android.view.View.OnClickListener {

	private Handler mHandler;
	private Oauth2AccessToken mAccessToken;
	private UsersAPI mUsersAPI;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	private String usernamestr, passwdstr;
	private ImageView loginbtn, loginQQ, loginWB, zhucego;
	/**
	 * Filled in two stages: name and image from the QQ or Weibo profile callback, then id, credit
	 * and account type from the backend reply; GoHomeActivity reads every field.
	 */
	private TelveLorInfo muserinfo;
	// QQ
	private Tencent mTencent;
	private UserInfo mInfo;
	Timer timer = new Timer();
	/**
	 * Static, so the pending-exit state is shared by all instances of this activity; a timer task
	 * resets it to false 2000 ms after the first Back press.
	 */
	private static Boolean quit = false; // 定义一个变量，来标识是否退出
	/**
	 * Set from the new Weibo access token in AuthListener and read later by mListener when it
	 * calls getTelveLorUser with type sina.
	 */
	private String WBuid, WBtoken;// 新浪微博id ，token
	/**
	 * Shown only when a QQ or Weibo login starts, so every cancel checks for null; it is cancelled
	 * on activity result, pause, stop or backend failure.
	 */
	ProgressDialog dialog = null;
	private Handler mCdHandler;

	/**
	 * Runs on the main thread. A message with what 0 carries the QQ profile JSON from
	 * updateUserInfo; what 1 carries the avatar bitmap downloaded on a worker thread.
	 */
	Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// Only a response with a nickname moves on to the backend lookup; a missing
				// figureurl_qq_2 key throws JSONException, which is only printed.
				if (response.has("nickname")) {
					try {
						muserinfo.setUsername(response.getString("nickname"));
						muserinfo.setUserimg(response
								.getString("figureurl_qq_2"));
						String token = mTencent.getAccessToken();
						String uid = mTencent.getOpenId();
						// The QQ token and openid are read before the SDK logout call below.
						getTelveLorUser(uid, token, "qq");// 获取当前用户
						mTencent.logout(getApplicationContext());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				
			}
		}

	};

	/**
	 * Receives the Weibo users/show reply requested in AuthListener. A parsed User supplies screen
	 * name and large avatar, then the stored Weibo uid and token go to the backend. An unparseable
	 * reply is shown raw in a toast, and an empty one is ignored.
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			Log.i("response", response.toString());
			if (!TextUtils.isEmpty(response)) {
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
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(LoginMainActivity.this, info.toString(),
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		muserinfo = new TelveLorInfo();

		// 创建微博实例
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com",
		/* SCOPE */"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 获取已存储的 token
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// Built from whatever token was stored earlier; AuthListener replaces both the token and
		// this API object after a new authorization.
		mUsersAPI = new UsersAPI(mAccessToken);

		loginbtn = (ImageView) findViewById(R.id.loginImage);
		loginQQ = (ImageView) findViewById(R.id.QQBtnImage);
		loginWB = (ImageView) findViewById(R.id.SinaBtnImage);
		zhucego = (ImageView) findViewById(R.id.zhuceImage);
		loginbtn.setOnClickListener(this);
		loginQQ.setOnClickListener(this);
		loginWB.setOnClickListener(this);
		zhucego.setOnClickListener(this);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each QQ tap creates a fresh Tencent instance. Each Weibo tap creates a new SsoHandler,
		// kept in a field so onActivityResult can forward the SSO result to it.
		switch (v.getId()) {
		case R.id.QQBtnImage:
			dialog = ProgressDialog.show(this, null, "正在加载中..");
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			onClickLogin();
			break;
		case R.id.SinaBtnImage:
			mSsoHandler = new SsoHandler(LoginMainActivity.this, mWeiboAuth);
			mSsoHandler.authorize(new AuthListener());
			dialog = ProgressDialog.show(this, null, "正在加载中..");
			break;
		case R.id.loginImage:
			Intent intentLogin = new Intent(this, UserLoginActivity.class);
			this.startActivity(intentLogin);// 跳转至login登录
			break;
		case R.id.zhuceImage:
			Intent intentRes = new Intent(this, UserRegistration.class);
			this.startActivity(intentRes);// 跳转至用户注册界面
			break;

		}
	}

	/**
	 * 退出操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only Back, so any key press clears the saved type.
		ToolKit.saveString(this, "type", "");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press arms quit and schedules its reset; a second press inside that
			// 2000 ms window opens the home screen and then kills this process.
			if (!quit) {
				quit = true;
				Toast.makeText(getBaseContext(), "再按一次退出手游助手",
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					public void run() {
						quit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		// Back is always consumed here, so the default finish never runs; other keys fall through
		// to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			System.out.println("-------------WeiboAuthListener-------------");
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			Log.i("user-------->", "uid: " + mAccessToken.getUid());
			// Only a valid session is saved and used. Otherwise the failure toast adds the code
			// entry from the Bundle when it is not empty.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginMainActivity.this,
						mAccessToken);
				WBuid = mAccessToken.getUid();// 获取授权用户id
				WBtoken = mAccessToken.getToken();// 获取 token
				// The profile request runs on a Timer thread after 10 ms and rereads the token
				// just written by AccessTokenKeeper. The uid string is parsed as a long for
				// users/show, and the reply arrives in mListener.
				new Timer().schedule(new TimerTask() {
					public void run() {
						mAccessToken = AccessTokenKeeper
								.readAccessToken(LoginMainActivity.this);
						mUsersAPI = new UsersAPI(mAccessToken);
						long uid = Long.parseLong(mAccessToken.getUid());
						mUsersAPI.show(uid, mListener);
					}
				}, 10);
				Toast.makeText(LoginMainActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();

			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginMainActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginMainActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginMainActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Handles a Weibo logout reply: only a JSON result of true clears the stored token, and
	 * malformed JSON is printed and ignored.
	 */
	@SuppressWarnings("deprecation")
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(LoginMainActivity.this);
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
	 * Stores each muserinfo field under a fixed ToolKit key and passes network availability and a
	 * login flag to HomeActivity. It then finishes, so Back does not return here.
	 */
	private void GoHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("network", SystemUtil.isNetworkAvailable(this));
		intent.putExtra("login", "success");
		ToolKit.saveString(this, "userID", muserinfo.getUserid());
		ToolKit.saveString(this, "userName", muserinfo.getUsername());
		ToolKit.saveString(this, "userPW", muserinfo.getUserpsw());
		ToolKit.saveString(this, "userimage", muserinfo.getUserimg());
		ToolKit.saveString(this, "userdoudou", muserinfo.getUserduoduo());
		ToolKit.saveString(this, "account", muserinfo.getAccounttpye());
		startActivity(intent);
		this.finish();
	}

	/**
	 * Creates mCdHandler on the calling thread, which therefore needs a Looper, and then queries
	 * the backend on a worker thread. The URL embeds uid, token and provider type, and the reply's
	 * data object must contain uid and credit. A non-empty uid completes muserinfo with account
	 * type other and opens home; a JSON error posts to mCdHandler.
	 */
	private void getTelveLorUser(final String uid, final String stoken,
			final String type) {
		mCdHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (dialog != null) {
					dialog.cancel();
				}
				Toast.makeText(LoginMainActivity.this, "登录失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					RestClient client = RestClient
							.newInstance(
									LoginMainActivity.this,
									String.format(
											"http://rest.gamehub.example/member/thirdparty/sina_uid/%s/token/%s/type/%s",
											uid, stoken, type));
					String json = client.connect();
					JSONObject obj = new JSONObject(json)
							.getJSONObject("data");
					String id = obj.getString("uid");
					String cardit = obj.getString("credit");
					// An empty uid leads to neither navigation nor a failure toast.
					if (id != null && !id.equals("")) {
						// 用户信息不为空，则进行用户信息保存为本地
						muserinfo.setUserid(id);
						muserinfo.setUserduoduo(cardit);
						muserinfo.setAccounttpye("other");
						GoHomeActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCdHandler.sendEmptyMessage(0);
				}
			}
		}.start();

	}

	/**
	 * With no valid QQ session it starts the SDK login with scope all and fetches the profile when
	 * login completes. With a valid session it logs out and then calls updateUserInfo directly.
	 */
	private void onClickLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d("SDKQQAgentPref",
							"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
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
	 * Requests the QQ profile only while a session is valid. The reply goes to tHandler as what 0.
	 * If the reply has figureurl, a worker thread downloads figureurl_qq_2 through
	 * ToolKit.getBitmap and posts the bitmap as what 1. Errors and cancels are ignored.
	 */
	@SuppressWarnings("deprecation")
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
								try {
									bitmap = ToolKit.getBitmap(
											json.getString("figureurl_qq_2"),
											LoginMainActivity.this);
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
	 * Casts every successful reply to JSONObject and passes it to doComplete, which subclasses
	 * override; errors and cancels do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// The Weibo SDK reports the SSO result through this call, which is what leads to
			// AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// The dialog is cancelled on any activity result, including results not related to Weibo.
		if (dialog != null) {
			dialog.cancel();// 取消dialog关闭
		}

	}

	@Override
	protected void onPause() {
		// Because of this and onStop, the dialog is dismissed while a third-party login screen is
		// in front.
		if (dialog != null) {
			dialog.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (dialog != null) {
			dialog.cancel();
		}
		super.onStop();
	}

}

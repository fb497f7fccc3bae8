/*
 * Lets a user change their password: three fields are checked as they lose focus, and the submit
 * image re-runs those checks in order and sends a request only when the confirm check has stored a
 * new password in user. The request runs on a background thread, which stores the reply's code and
 * posts to mHandler. The handler runs on the main thread, picks a toast from the code and closes
 * the progress dialog.
 */
package com.telvelor.hyd.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.UserInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReviseActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Last filtered text of the old, new and confirm fields, refreshed by onFocusChange. The
	 * confirm check compares against ypsw and xpsw1, so those must be read first.
	 */
	private String ypsw;
	private String xpsw1;
	private String xpsw2;

	private String uid;
	/**
	 * Written by the worker thread from the reply's code and read afterwards by mHandler on the
	 * main thread.
	 */
	public String code;

	private Handler mHandler;

	/**
	 * Holds the values sent to the server; usernewpsw stays null unless the confirm check passed,
	 * which is what onClick tests before submitting.
	 */
	private UserInfo user;

	private EditText ypswtx;
	private EditText xpswtx1;
	private EditText xpswtx2;

	private TextView xiugai_back;
	private ImageView xiugaibtn;

	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_revise);
		user = new UserInfo();

		ypswtx = (EditText) this.findViewById(R.id.user_xiugai_ypsw);
		xpswtx1 = (EditText) this.findViewById(R.id.user_xiugai_xpsw1);
		xpswtx2 = (EditText) this.findViewById(R.id.user_xiugai_xpsw2);

		xiugai_back = (TextView) findViewById(R.id.user_xiugai_back);
		xiugaibtn = (ImageView) findViewById(R.id.user_xiuga_imagebtn);

		xiugai_back.setOnClickListener(this);
		xiugaibtn.setOnClickListener(this);

		ypswtx.setOnFocusChangeListener(this);
		xpswtx1.setOnFocusChangeListener(this);
		xpswtx2.setOnFocusChangeListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_revise, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_xiugai_back:
			finish();
			break;
		case R.id.user_xiuga_imagebtn:
			// The user id is read from ToolKit storage under "userID" on every submit, not once in
			// onCreate.
			uid = ToolKit.getString(UserReviseActivity.this, "userID");
			user.setUserid(uid);
			// Calling the focus handler with hasFocus false runs the same checks as leaving each
			// field. The order fills ypsw and xpsw1 before the confirm check compares against
			// them. Clearing usernewpsw just before that check stops an earlier pass from sending
			// values edited since. Example: old "a" with new and confirm "abc123" stores "abc123";
			// a confirm of "abc12" is five characters, stays null, and nothing is sent.
			onFocusChange(ypswtx, false);
			onFocusChange(xpswtx1, false);
			user.setUsernewpsw(null);
			onFocusChange(xpswtx2, false);
			// 只有通过检查的密码才提交
			if (user.getUsernewpsw() != null) {
				// The dialog is assigned after the thread starts, but mHandler's message is
				// handled on the main thread only after onClick returns, so dialog is set by then.
				UpdateUserPSW();
				dialog = ProgressDialog.show(UserReviseActivity.this, null, "请稍候..");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// Unlike the other two cases this one ignores hasFocus, so it also runs when the field
		// gains focus.
		case R.id.user_xiugai_ypsw:
			ypsw = ToolKit.StringFilter(ypswtx.getText().toString());
			if (ypsw == null || "".equals(ypsw)) {
				ypswtx.setError("不能为空");
			}
			break;
		case R.id.user_xiugai_xpsw1:
			if (!hasFocus) {
				xpsw1 = ToolKit.StringFilter(xpswtx1.getText().toString());
				// Allowed length is 6 to 20 characters inclusive; at most one of the two errors
				// can apply.
				if (xpsw1.length() < 6) {
					xpswtx1.setError("最少输入6位密码");
				}
				if (xpsw1.length() > 20) {
					xpswtx1.setError("最多输入20位密码");
				}
			}
			break;
		case R.id.user_xiugai_xpsw2:
			if (!hasFocus) {
				xpsw2 = ToolKit.StringFilter(xpswtx2.getText().toString());
				// Success needs a non-empty old password, a confirm equal to the first new
				// password, and the same 6 to 20 length range; only then are the old and new
				// passwords copied into user.
				if (!TextUtils.isEmpty(ypsw) && xpsw2.equals(xpsw1)
						&& xpsw2.length() >= 6 && xpsw2.length() <= 20) {
					Toast.makeText(UserReviseActivity.this, "输入正确", Toast.LENGTH_SHORT).show();
					user.setUserid(uid);
					user.setUseroldpsw(ypsw);
					user.setUsernewpsw(xpsw2);
				}
				if (xpsw2.length() < 6) {
					Toast.makeText(UserReviseActivity.this, "最少输入6位密码", Toast.LENGTH_SHORT).show();
					xpswtx2.setError("最少输入6位密码");
				}
				if (xpsw2.length() > 20) {
					Toast.makeText(UserReviseActivity.this, "最多输入20位密码", Toast.LENGTH_SHORT).show();
					xpswtx2.setError("最多输入20位密码");
				}
			}
			break;
		default:
			break;
		}
	}

	private void UpdateUserPSW() {
		// Created on the calling main thread, so handleMessage runs there and may touch views and
		// the dialog.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 is 0 after sendEmptyMessage and 1 after the JSON failure path, which takes
				// the failure toast branch.
				if (msg.arg1 == 0) {

					// Code "00" shows the success toast and closes the screen; "09" and "01" only
					// toast and close the dialog, leaving the form open for another try.
					if (code.equals("00")) {
						Toast.makeText(UserReviseActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						dialog.cancel();
						finish();
					}
					if (code.equals("09")) {
						Toast.makeText(UserReviseActivity.this, "没有任何修改", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
					if (code.equals("01")) {
						Toast.makeText(UserReviseActivity.this, "原始密码错误", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				} else {
					Toast.makeText(UserReviseActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					RestClient client = RestClient
							.newInstance(UserReviseActivity.this,
									"http://rest.app.example/member/updatepwd");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", user.getUserid()));
					params.add(new BasicNameValuePair("oldpwd", user
							.getUseroldpsw()));
					params.add(new BasicNameValuePair("newpwd", user
							.getUsernewpsw()));
					// The reply must be a JSON object with a string code; a parse failure or a
					// missing key lands in the catch below.
					String json = client.connect(params);
					JSONObject obj = new JSONObject(json);
					code = obj.getString("code");
					System.out.println("code---->" + code);
					mHandler.sendEmptyMessage(0);

				} catch (JSONException e) {
					e.printStackTrace();
					// arg1 set to 1 marks the failure for handleMessage.
					mHandler.obtainMessage(0, 1, 0).sendToTarget();
				}
			}
		}.start();
	}
}

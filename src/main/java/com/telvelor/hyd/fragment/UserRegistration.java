/*
 * Registers a new account. On submit the three fields are read and sent to the register endpoint
 * on a worker thread, and the numeric status is handed back to mHandler on the main thread. A
 * positive status is taken as the new user id and saved with the name, the password and a
 * userOneGZ flag; TopGamesActivity then opens and this screen finishes. Other statuses only show a
 * toast.
 */
package com.telvelor.hyd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.activity.TopGamesActivity;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;

import org.json.JSONObject;

public class UserRegistration extends Activity implements View.OnClickListener {

	private TextView zhuce_back;
	private EditText zhuce_username, zhuce_password, zhuce_usermail;
	private ImageView zhuce_tijiao;

	private String zhuce_unvalue, zhuce_pwvalue, zhuce_unmailvalue;
	private Handler mHandler;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registration);
		zhuce_usermail = (EditText) findViewById(R.id.user_zhuce_mail);
		zhuce_username = (EditText) findViewById(R.id.user_zhuce_username);
		zhuce_password = (EditText) findViewById(R.id.user_zhuce_password);
		zhuce_back = (TextView) findViewById(R.id.user_zhuce_back);
		zhuce_tijiao = (ImageView) findViewById(R.id.user_zhuce_imagebtn);

		userID = ToolKit.getString(this, "userID");
		zhuce_usermail.setOnClickListener(this);
		zhuce_username.setOnClickListener(this);
		zhuce_password.setOnClickListener(this);
		zhuce_tijiao.setOnClickListener(this);
		zhuce_back.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_registration, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_zhuce_back:
			finish();
			break;
		case R.id.user_zhuce_imagebtn:
			// The values are captured on the main thread into fields that the worker thread reads.
			// There is no local check, so empty fields are sent as they are.
			zhuce_unvalue = zhuce_username.getText().toString();
			zhuce_unmailvalue = zhuce_usermail.getText().toString();
			zhuce_pwvalue = zhuce_password.getText().toString();

			RegistrationCheck();
			break;
		}
	}

	private void RegistrationCheck() {
		// A new handler is created on the main thread for each submit, so its handleMessage runs
		// there.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int mesg = msg.arg1;
				if (mesg > 0) {
					Intent intent = new Intent(UserRegistration.this,
							TopGamesActivity.class);
					// The status itself becomes the user id; for example, status 57 is saved as
					// userID "57". The password is saved as typed.
					ToolKit.saveString(UserRegistration.this, "userID",
							String.valueOf(mesg));
					ToolKit.saveString(UserRegistration.this, "userName",
							zhuce_unvalue);
					ToolKit.saveString(UserRegistration.this, "userPW",
							zhuce_pwvalue);
					ToolKit.saveString(UserRegistration.this, "userOneGZ",
							"true");
					startActivity(intent);
					RegistrationToast(mesg);
					UserRegistration.this.finish();
				} else {
					RegistrationToast(mesg);
				}

			}

		};

		new Thread() {

			public void run() {
				try {
					// Obtained from mHandler, so the reply is delivered to that handler.
					Message msg = mHandler.obtainMessage();
					RestClient client = RestClient
							.newInstance(
									UserRegistration.this,
									String.format(
											"http://rest.telvelor.com/user/register/username/%s/password/%s/email/%s",
											Uri.encode(zhuce_unvalue), Uri.encode(zhuce_pwvalue),
											Uri.encode(zhuce_unmailvalue)));
					String json = client.connect();

					JSONObject obj = new JSONObject(json);
					String results = obj.getString("status");
					System.out.println("status------------->" + results);
					// 日志中不输出密码
					System.out
							.println("url------------->"
									+ String.format(
											"http://rest.telvelor.com/user/register/username/%s/password/%s/email/%s",
											zhuce_unvalue, "***",
											zhuce_unmailvalue));
					// A non-numeric status throws and, like a network or JSON error, becomes arg1
					// 0 through sendEmptyMessage, shown as a generic failure.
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
	 * Codes 0 and -1 to -6 each have a message, and any positive value means success; any other
	 * value shows nothing.
	 */
	private void RegistrationToast(int i) {

		if (i == 0)
			Toast.makeText(UserRegistration.this, "注册失败！",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i > 0)
			Toast.makeText(UserRegistration.this, "注册成功",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -1)
			Toast.makeText(UserRegistration.this, "用户名不合法",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -2)
			Toast.makeText(UserRegistration.this, "包含不允许注册的词语",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -3)
			Toast.makeText(UserRegistration.this, "用户名已经存在",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -4)
			Toast.makeText(UserRegistration.this, "Email 格式有误",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -5)
			Toast.makeText(UserRegistration.this, "Email 不允许注册",
					android.widget.Toast.LENGTH_SHORT).show();
		if (i == -6)
			Toast.makeText(UserRegistration.this, "该 Email 已经被注册",
					android.widget.Toast.LENGTH_SHORT).show();
	}
}

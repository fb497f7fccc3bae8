/*
 * Shows one gift card and handles claiming it and downloading its game. onCreate reads the
 * contentid and kahao extras, and loadInfo runs SpreeInfoLoadTask with them. The claim button
 * calls the server on a background thread and hands the status to a Handler on the main thread;
 * that Handler reports the result and reloads after a success. The download button uses the spree
 * from the most recent load task.
 */
package com.telvelor.hyd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.task.SpreeInfoLoadTask;
import com.telvelor.hyd.util.MyFileDownLoad;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情（以 Activity 启动）：显示礼包，领取卡号，下载礼包对应的游戏
 */
public class SpreeInfoFragment extends Activity implements View.OnClickListener {

	private String mContentid;
	/**
	 * Empty or null means not yet claimed. getCard replaces it with the serial number the server
	 * returns, and the next loadInfo sends that value.
	 */
	private String mKahao;
	private View mLoading;
	private SpreeInfoLoadTask mTask;
	private Handler mHandler;
	/**
	 * Set by the worker thread after a positive status and saved by the handler as userdoudou.
	 */
	private String mCredit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spree_info_fragment);
		mContentid = getIntent().getStringExtra("contentid");
		mKahao = getIntent().getStringExtra("kahao");
		mLoading = findViewById(R.id.loading);
		findViewById(R.id.spree_info_back).setOnClickListener(this);
		findViewById(R.id.spree_info_liqubtn).setOnClickListener(this);
		findViewById(R.id.spree_info_downloadbtn).setOnClickListener(this);
		loadInfo();
	}

	private void loadInfo() {
		mLoading.setVisibility(View.VISIBLE);
		// A new task for each load; the download button reads whichever task ran last.
		mTask = new SpreeInfoLoadTask(this, mLoading);
		mTask.execute(mContentid, mKahao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spree_info_back:
			finish();
			break;
		case R.id.spree_info_liqubtn:
			// 没有卡号时才能领取
			if (mKahao == null || mKahao.equals("")) {
				getCard();
			}
			break;
		case R.id.spree_info_downloadbtn:
			// A null spree makes the click do nothing.
			SpreeItemInfo spree = mTask.getSpree();
			if (spree != null) {
				Toast.makeText(this, "正在下载，请稍后！", Toast.LENGTH_LONG).show();
				// downloadid must hold a decimal integer. It goes into the download request and is
				// passed to MyFileDownLoad as the download's id. The file name is the title after
				// ToolKit.StringFilterEN, plus .apk.
				String murl = String
						.format("http://app.gamehub.example/appdownload.php?action=downloads&source=gamehub&destination=apk&application_id=%d&apptype=android",
								Integer.parseInt(spree.getDownloadid()));
				new MyFileDownLoad(this, murl, Integer.parseInt(spree.getDownloadid()),
						ToolKit.StringFilterEN(spree.getTitle()) + ".apk",
						spree.getImage()).start();
			}
			break;
		}
	}

	// 领取礼包卡号
	private void getCard() {
		final String userID = ToolKit.getString(this, "userID");
		// A claim needs a saved userID; without one no request is sent.
		if (userID.equals("")) {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Created here on the main thread, so handleMessage runs there and can show toasts and
		// call loadInfo.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 is the server status. 1 saves the new credit and reloads with the new
				// mKahao. -1 to -4 each show their own message. Any other value, including 0 after
				// a parse failure, shows the general failure toast.
				switch (msg.arg1) {
				case 1:
					ToolKit.saveString(SpreeInfoFragment.this, "userdoudou", mCredit);
					Toast.makeText(SpreeInfoFragment.this, "领取成功！", Toast.LENGTH_SHORT).show();
					loadInfo();
					break;
				case -1:
					Toast.makeText(SpreeInfoFragment.this, "用户不存在", Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(SpreeInfoFragment.this, "礼包已经领完", Toast.LENGTH_SHORT).show();
					break;
				case -3:
					Toast.makeText(SpreeInfoFragment.this, "豆豆不足", Toast.LENGTH_SHORT).show();
					break;
				case -4:
					Toast.makeText(SpreeInfoFragment.this, "已经领取过", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(SpreeInfoFragment.this, "领取失败！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// obtainMessage starts with arg1 at 0, so a JSONException before the status is
				// read ends in the default branch.
				Message msg = mHandler.obtainMessage();
				try {
					RestClient client = RestClient.newInstance(SpreeInfoFragment.this,
							String.format("http://rest.giftapp.example/fahao/getcard/id/%s/uid/%s",
									mContentid, userID));
					JSONObject obj = new JSONObject(client.connect());
					msg.arg1 = Integer.parseInt(obj.getString("status"));
					// A positive status stores the serial number and credit before the message is
					// sent, so the handler sees both.
					if (msg.arg1 > 0) {
						JSONObject data = obj.getJSONObject("data");
						mKahao = data.getString("serial_no");
						mCredit = data.getString("credit");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after the try block, so a JSONException still produces a reply on the main
				// thread.
				mHandler.sendMessage(msg);
			}
		}.start();
	}
}

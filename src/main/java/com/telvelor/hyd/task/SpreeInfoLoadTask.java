/*
 * Loads one card's detail and fills the detail screen. doInBackground takes the card id in arg[0]
 * and the user's card number in arg[1], fetches the detail JSON, parses it and downloads the icon.
 * parse records its result through getObj only after every required field is read, so getSpree()
 * stays null on failure and onPostExecute then only hides the loading view. On success, views are
 * looked up on the Activity that context must be. The layout then depends on whether a card number
 * is present.
 */
package com.telvelor.hyd.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.SpreeItemInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;

import org.json.JSONObject;

/**
 * 惠大促界面的详细数据
 * 
 */
public class SpreeInfoLoadTask extends AsyncTask<String, Void, SpreeItemInfo> {
	
	/**上下文对象*/
	private Context context;
	
	/**加载中*/
	private View mLoading;
	
	private Activity activity;
	private TextView mcredit, mtitle, mdate, mleftNum, ydate, mNei1, mNei2, mka, mkatil, mytil1, mytil2, mytil3;
	private ImageView mimage, mlibtn;
	private SpreeItemInfo sf;
	private Handler handler;
	
	/**礼包卡号*/
	private String kahao;
	
	/**位图*/
	private Bitmap bitmap;
	
	/**图片地址*/
	private String imgUrl;
	public SpreeInfoLoadTask(Context context,View loading) {
		this.context = context;
		this.mLoading=loading;
	}
	
	@Override
	protected SpreeItemInfo doInBackground(String... arg) {

		// String.valueOf turns a null number into the text "null", which onPostExecute treats the
		// same as an empty one.
		kahao = String.valueOf(arg[1]);
		RestClient client = RestClient.newInstance(context, 
				String.format("http://rest.giftapp.example/fahao/showcard/id/%d",Integer.parseInt(arg[0])));
		String connect = client.connect();
		SpreeItemInfo spreeinfo = null;
		if (!TextUtils.isEmpty(connect)) {
			spreeinfo = parse(connect);
			// parse never returns null, so this runs even after a failed parse, using whatever
			// image URL was set before the failure, possibly none.
			bitmap = ToolKit.getBitmap(spreeinfo.getImage(),
					context);
		}
		// Only a fully parsed card is shown: getSpree() is null when parsing failed.
		return getSpree();
	}
	@Override
	protected void onPostExecute(SpreeItemInfo result) {
		// The loading view is hidden whether or not a card came back.
		mLoading.setVisibility(View.GONE);
		if (result == null) {
			return;
		}
		activity = (Activity) context;
		mlibtn = (ImageView) activity.findViewById(R.id.spree_info_liqubtn);
		mimage = (ImageView) activity.findViewById(R.id.spree_info_image);
		mtitle = (TextView) activity.findViewById(R.id.spree_info_title);
		mleftNum = (TextView) activity.findViewById(R.id.spree_info_quantity);
		mcredit = (TextView) activity.findViewById(R.id.spree_info_doudounum);
		mdate = (TextView) activity.findViewById(R.id.spree_info_appletime);
		ydate = (TextView) activity.findViewById(R.id.spree_info_date);
		mNei1 = (TextView) activity.findViewById(R.id.spree_info_nei1);
		mNei2 = (TextView) activity.findViewById(R.id.spree_info_nei2);
		mkatil = (TextView) activity.findViewById(R.id.spree_kahaotil);
		mka = (TextView) activity.findViewById(R.id.spree_kahao);
		mytil1 = (TextView) activity.findViewById(R.id.spree_title1);
		mytil2 = (TextView) activity.findViewById(R.id.spree_title2);
		mytil3 = (TextView) activity.findViewById(R.id.spree_title3);
		ImageView boz = (ImageView) activity.findViewById(R.id.imageView1);
		if (bitmap != null) {
			mimage.setImageBitmap(bitmap);
		}
		// No card number means the card is not yet claimed: the claim button background, credit,
		// stock and issue-date fields are shown and the number row is hidden.
		if ("".equals(kahao) || "null".equals(kahao)) {
			mlibtn.setBackgroundResource(R.drawable.spree_liqu);
			boz.setVisibility(View.VISIBLE);
			mdate.setVisibility(View.VISIBLE);
			mcredit.setVisibility(View.VISIBLE);
			mytil1.setVisibility(View.VISIBLE);
			mleftNum.setVisibility(View.VISIBLE);
			mytil3.setVisibility(View.VISIBLE);
			mdate.setVisibility(View.VISIBLE);
			mkatil.setVisibility(View.GONE);
			mka.setVisibility(View.GONE);
			mytil2.setText("发号时间：");
			mtitle.setText(result.getTitle());
			mleftNum.setText(result.getLeftNum());
			mcredit.setText(result.getCredit());
			if (result.getStarttime()!= null|| result.getEndtime()!= null) {
				mdate.setText(new StringBuffer(result.getStarttime()).append("到").append(
						result.getEndtime()));
				ydate.setText(new StringBuffer(result.getStarttime())
				.append("到").append(result.getEndtime()));
			}
		} else {
			mtitle.setText(result.getTitle());
			mkatil.setVisibility(View.VISIBLE);
			mka.setVisibility(View.VISIBLE);
			mka.setText(kahao);
			mytil2.setText("有效时间:");
			ydate.setText(new StringBuffer(result.getStarttime()).append("到").append(
					result.getEndtime()));
			// INVISIBLE keeps these fields' space in the layout, while GONE on boz below removes
			// its space.
			mcredit.setVisibility(View.INVISIBLE);
			mytil1.setVisibility(View.INVISIBLE);
			mleftNum.setVisibility(View.INVISIBLE);
			mytil3.setVisibility(View.INVISIBLE);
			mdate.setVisibility(View.INVISIBLE);
			boz.setVisibility(View.GONE);
			mlibtn.setBackgroundResource(R.drawable.spree_shiyhong);
		}
		// Both branches fill the gift content and exchange tip.
		mNei1.setText(result.getGift_content());
		mNei2.setText(result.getExchangetip());
	}
	
	/**
	 * 解析惠大促的详细信息数据
	 * 
	 * @param data
	 * @return
	 */
	public SpreeItemInfo parse(String data) {
		// This fresh object is returned even when parsing throws, so callers cannot use null here
		// to detect failure; only sf tells.
		SpreeItemInfo spreeInfo = new SpreeItemInfo();
		try {
			JSONObject result = new JSONObject(data).getJSONObject("data");
			StringBuffer ss = new StringBuffer();
			// A missing "appId" object or any field read with getString throws, skipping getObj so
			// sf is never set.
			JSONObject dowi = result.getJSONObject("appId");
			spreeInfo.setDownloadid(dowi.optString("android"));
			spreeInfo.setContentid(result.getString("id"));
			spreeInfo.setImage(result.getString("iconUrl"));
			spreeInfo.setTitle(result.getString("card_name"));
			spreeInfo.setLeftNum(result.getString("leftNum"));
			spreeInfo.setExchangetip(result.getString("exchange_tip"));
			spreeInfo.setGift_content(result.getString("gift_content"));
			// Example: a credit of 50 becomes "50个豆豆".
			spreeInfo.setCredit(ss.append(result.getString("credit")).append("个豆豆").toString());
			spreeInfo.setStarttime(ToolKit.getStrTime(result.getString("starttime")));
			spreeInfo.setEndtime(ToolKit.getStrTime(result.getString("endtime")));
			getObj(spreeInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spreeInfo;
	}
	
	/**
	 * 根据详细信息数据获取惠大促的相关数据对象
	 * 
	 * @param st
	 */
	public void getObj(SpreeItemInfo st) {
		// Stores st in sf, the value getSpree() hands back to doInBackground.
		if (st != null) {
			sf = st;
			getSpree();
		}
	}
	
	/**
	 * 根据上一步的数据，获取惠大促的数据.
	 * 
	 * @return
	 */
	public SpreeItemInfo getSpree() { 

		return sf;

	}
}

/*
 * Loads the focus-image strip for the spree screen. doInBackground fetches a fixed endpoint and
 * parses its "data" array into foucsList. onPostExecute then wires the gallery found in the header
 * view on the UI thread. configFoucs sets a click handler that opens details for the tapped item
 * and a scroll callback that redraws the position dots. It then sets the adapter and draws the
 * dots for item 0. The listener hears of completion only when the gallery ends up with items, and
 * foucsList is the state the background and UI steps share.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.FoucsAdapter;
import com.telvelor.hyd.fragment.SpreeInfoFragment;
import com.telvelor.hyd.model.FoucsInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.widget.SingleGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 惠大促界面中焦点图部分的task
 * 
 */
public class SpreeFoucsLoadTask extends AsyncTask<Void, Void, Void> {
	
	/**焦点图list数据*/
	private ArrayList<FoucsInfo> foucsList;
	
	/**焦点图*/
	private SingleGallery mSingleGallery;

	/**视图*/
	private View mHeaderFrame;
	
	private OnFoucsLoadFinishedListener mFinishedListener;
	private Context context;

	/**焦点图的位置指示点*/
	private ViewGroup mIndicator;
	
	/**
	 * A null header throws at once, since both the gallery and the indicator row are looked up
	 * inside it.
	 */
	public SpreeFoucsLoadTask(Context context, View header) {
		if (header == null) {
			throw new IllegalArgumentException("headerFrame can not be null");
		}
		mHeaderFrame = header;
		mSingleGallery = (SingleGallery) header.findViewById(R.id.tab1_header_singlegallery);
		this.context=context;
		mIndicator = (LinearLayout)header.findViewById(R.id.tab1_header_indicator);
	}
	
	/**
	 * 设置焦点图加载完成后的callback.
	 * 
	 * @param callback
	 */
	public void setOnFoucsLoadFinishedListener(OnFoucsLoadFinishedListener callback) {
		mFinishedListener = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		RestClient client = RestClient.newInstance(context,
				"http://rest.giftapp.example/rollpic/list/keyword/fh_web");
		String connect = client.connect();
		// An empty response leaves foucsList null, which setPointer treats like an empty list and
		// hides the strip.
		if (!TextUtils.isEmpty(connect)) {
			foucsList = parse(connect);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		configFoucs();
		// configFoucs has already run either way, so a failed load still hides the gallery and
		// dots, but the listener is not told.
		if (mSingleGallery.getCount() > 0 && null != mFinishedListener) {
			mFinishedListener.onFoucsLoadFinished();
		}
	}
	
	/**
	 * 设置焦点图的位置指示点
	 * 
	 * @param giftNum
	 */
	private void setPointer(int giftNum) {
		// 焦点图数为0，不显示焦点图区域
		if(foucsList == null||foucsList.size() == 0){
			mSingleGallery.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		}else{
			// setPointer runs on every scroll, so the old dots are removed first; without this
			// each scroll would append another full row.
			mIndicator.removeAllViews();
			for(int i=0;i<foucsList.size();i++){
				// Example: three items with which = 1 yield blue, red, blue, each with a 5-pixel
				// right margin.
				if(giftNum == i){
					ImageView im = new ImageView(context);
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					l.rightMargin = 5;
					im.setLayoutParams(l);
					im.setVisibility(View.VISIBLE);
					im.setImageResource(R.drawable.point_red);
					mIndicator.addView(im);
				}else{
					ImageView im = new ImageView(context);
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					l.rightMargin = 5;
					im.setLayoutParams(l);
					im.setVisibility(View.VISIBLE);
					im.setImageResource(R.drawable.point_blue);
					mIndicator.addView(im);
				}
			}
		}
	}
	
	/**
	 * 配置焦点图，
	 */

	private void configFoucs() {
		mSingleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FoucsInfo foucs = (FoucsInfo) (mSingleGallery.getAdapter().getItem(position));
				Intent intent = new Intent(context, SpreeInfoFragment.class);
				// The "contentid" extra carries the item's getId(), which parse filled from
				// "item_id", not from "id".
				intent.putExtra("contentid", foucs.getId());
				intent.putExtra("type", "jiaodian");
				context.startActivity(intent);
			}
		});
		mSingleGallery.setScrollToScreenCallback(new SingleGallery.ScrollToScreenCallback() {
			@Override
			public void callback(int which) {
				setPointer(which);
			}
		});
		mSingleGallery.setAdapter(new FoucsAdapter(context, foucsList));
		setPointer(0);
	}
	
	/**
	 * 接口，焦点图加载完成的回调
	 * 
	 */
	public interface OnFoucsLoadFinishedListener {
		/**
		 * 加载完成后，通知到调用方
		 * 
		 */
		public void onFoucsLoadFinished();
	}

	/**
	 * 获取焦点图数据方法，
	 * 
	 * @param data
	 * @return
	 */
	public ArrayList<FoucsInfo> parse(String data) {
		ArrayList<FoucsInfo> foucsList=new ArrayList<FoucsInfo>();
		try {
			JSONObject objList=new JSONObject(data);
			JSONArray result=objList.getJSONArray("data");
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				FoucsInfo foucs = new FoucsInfo();
				foucs.setContentid(obj.getString("id"));
				foucs.setId(obj.getString("item_id"));
				foucs.setThumb(obj.getString("img"));
				foucs.setTitle(obj.getString("title"));
				foucsList.add(foucs);
			}
			return foucsList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing field throws mid-loop, and the items parsed before it are still returned;
		// unparsable text gives an empty list, never null.
		return foucsList;
	}
}

/*
 * Loads the focus pictures for a header area and wires them into a SingleGallery with a row of
 * indicator dots. doInBackground fetches a fixed URL and parses the "data" array into foucsList.
 * onPostExecute runs on the UI thread and sets the click handler, scroll callback and adapter. It
 * then draws the dots for position 0 and notifies the listener only when the gallery ended up with
 * items. foucsList is the state shared by the worker, the adapter and the dots.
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
import com.telvelor.hyd.activity.DetailActivity;
import com.telvelor.hyd.adapter.FoucsAdapter;
import com.telvelor.hyd.model.FoucsInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.widget.SingleGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoucsLoadTask extends AsyncTask<Void, Void, Void> {

	/** Context */
	private Context context;

	/** 焦点区域已载入回调监听 */
	private OnFoucsLoadFinishedListener mFinishedListener;

	private View mHeaderFrame;

	/** 焦点滚动区域 */
	private SingleGallery mSingleGallery;
	private ViewGroup mIndicator;
	private ArrayList<FoucsInfo> foucsList;

	public FoucsLoadTask(Context context, View headerFrame) {
		// Both child views are looked up from this frame, so it is checked first; the indicator
		// view must be a LinearLayout or the cast fails.
		if (headerFrame == null) {
			throw new IllegalArgumentException("headerFrame can not be null");
		}
		this.mHeaderFrame = headerFrame;
		this.mSingleGallery = (SingleGallery) mHeaderFrame
				.findViewById(R.id.tab1_header_singlegallery);
		this.context = context;
		this.mIndicator = (LinearLayout) mHeaderFrame
				.findViewById(R.id.tab1_header_indicator);
	}

	@Override
	protected Void doInBackground(Void... args) {
		String url = String.format("http://open.appnews.example/hyd/hot/pic/os/android");
		RestClient client = RestClient.newInstance(context, url);
		String result = client.connect();

		// On an empty response foucsList stays null, which setPointer treats as no pictures.
		if (!TextUtils.isEmpty(result)) {
			foucsList = parse(result);
		}

		return null;
	}

	/**
	 * 焦点载入后处理
	 */
	@Override
	protected void onPostExecute(Void result) {
		configFoucs();
		if (mSingleGallery.getCount() > 0) {
			if (mFinishedListener != null) {
				mFinishedListener.onFoucsLoadFinished();
			}
		}
	}

	private void setPointer(int position) {
		// With no pictures the gallery and dots are hidden instead of drawn.
		if (foucsList == null || foucsList.size() == 0) {
			mSingleGallery.setVisibility(View.GONE);
			mIndicator.setVisibility(View.GONE);
		} else {
			// The dots are rebuilt from scratch on every call: one per item, red at position and
			// blue elsewhere, each with a 5-pixel right margin. With four items and position 2 the
			// row reads blue, blue, red, blue.
			mIndicator.removeAllViews();
			for (int i = 0; i < foucsList.size(); i++) {
				if (position == i) {
					// 选中圆圈
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					l.rightMargin = 5;
					imageView.setLayoutParams(l);

					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.point_red);
					mIndicator.addView(imageView);
				} else {
					// 未选中圆圈
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					l.rightMargin = 5;
					imageView.setLayoutParams(l);

					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.point_blue);
					mIndicator.addView(imageView);
				}
			}
		}
	}

	/**
	 * 配置焦点区域
	 * <ul>
	 * <li>画点</li>
	 * <li>事件</li>
	 * </ul>
	 */
	private void configFoucs() {
		mSingleGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The item is taken from the gallery's adapter by position, and its
						// content id and title are passed to DetailActivity as the "contentid" and
						// "title" extras.
						FoucsInfo foucs = (FoucsInfo) mSingleGallery
								.getAdapter().getItem(pos);
						Intent intent = new Intent(context,
								DetailActivity.class);
						intent.putExtra("contentid", foucs.getContentid());
						intent.putExtra("title", foucs.getTitle());
						context.startActivity(intent);
					}
				});
		mSingleGallery
				.setScrollToScreenCallback(new SingleGallery.ScrollToScreenCallback() {

					@Override
					public void callback(int currentIndex) {
						// Keeps the dots in step with the picture the gallery has scrolled to.
						setPointer(currentIndex);
					}
				});
		mSingleGallery.setAdapter(new FoucsAdapter(context, foucsList));

		setPointer(0);
	}

	public void setOnFoucsLoadFinishedListener(
			OnFoucsLoadFinishedListener listener) {
		this.mFinishedListener = listener;
	}

	public static interface OnFoucsLoadFinishedListener {
		void onFoucsLoadFinished();
	}

	public ArrayList<FoucsInfo> parse(String result) {
		ArrayList<FoucsInfo> foucsList = new ArrayList<FoucsInfo>();
		try {
			JSONArray array = new JSONObject(result).getJSONArray("data");

			int cnt = array.length();
			for (int i = 0; i < cnt; ++i) {
				JSONObject object = array.getJSONObject(i);
				FoucsInfo foucs = new FoucsInfo();
				// contentid is required and throws when missing, while thumb and title default to
				// empty strings.
				foucs.setContentid(object.getString("contentid"));
				foucs.setThumb(object.optString("thumb"));
				foucs.setTitle(object.optString("title"));

				foucsList.add(foucs);
			}
		} catch (Exception e) {
			// After an error the items read before it are still returned, so a bad entry cuts the
			// list short rather than emptying it.
			e.printStackTrace();
		}
		return foucsList;
	}

}

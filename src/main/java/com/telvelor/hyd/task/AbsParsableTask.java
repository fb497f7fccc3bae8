/*
 * Fills in the worker step of a load task as a fixed pipeline: build the URL with configUrl, fetch
 * it with RestClient, then call beforeParse, parse and afterParse in that order, all on the
 * background thread. Subclasses keep their own state between these hooks, and the UI-thread
 * callbacks read it afterwards.
 */
package com.telvelor.hyd.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvelor.hyd.util.RestClient;

/**
 * 可抽象解析的任务
 * 
 * @param <T>
 */
public abstract class AbsParsableTask<T> extends AbsLoadTask {

	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AbsParsableTask(Context context) {
		this.mContext = context;
	}

	/*
	 * 执行流程(non-Javadoc)
	 * 
	 * @see com.telvelor.hyd.task.AbsLoadTask#doInBackground()
	 */
	@Override
	public void doInBackground() {
		String url = configUrl();
		// 获取数据
		Log.d("hyd", "http url: " + url);
		if (TextUtils.isEmpty(url)) {
			// The exception leaves run before the final message is posted, so neither
			// onPostExecute nor onCancel runs and status stays RUNNING.
			throw new IllegalArgumentException(
					"url can not be null, override configUrl first");
		}
		RestClient client = RestClient.newInstance(mContext, url);
		String result = client.connect();
		Log.d("hyd", "result: " + result);
		beforeParse(result);
		// 解析
		T t = parse(result);
		// 封装
		afterParse(t);
	}

	/**
	 * 回调在解析前执行
	 * 
	 * @param json
	 */
	public abstract void beforeParse(String json);

	/**
	 * 回调在解析后执行
	 * 
	 * @param result
	 */
	public abstract void afterParse(T result);

	/**
	 * 配置URL
	 */
	public abstract String configUrl();

	/**
	 * 解析RestClient返回的字符串
	 * 
	 * @param result
	 *            RestClient返回结果
	 * @return 解析的结果
	 */
	protected abstract T parse(String result);
}

/*
 * Shows one article. The title bar shows the category extra, and the contentid extra is handed to
 * DetailLoadTask together with the WebView and the loading view.
 */
package com.telvelor.hyd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.task.DetailLoadTask;

/**
 * 文章详情：DetailLoadTask 把文章载入 WebView
 */
public class DetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		TextView title = (TextView) findViewById(R.id.detail_title);
		title.setText(getIntent().getStringExtra("category"));
		findViewById(R.id.detail_back).setOnClickListener(this);
		WebView content = (WebView) findViewById(R.id.webView);
		View loading = findViewById(R.id.detail_loading_relativelayout);
		// Loading starts once per creation. If the contentid extra is missing, null is what
		// execute receives.
		new DetailLoadTask(this, content, loading, false, null)
				.execute(getIntent().getStringExtra("contentid"));
	}

	@Override
	public void onClick(View v) {
		// The back view is the only registered click target, so any click closes the screen.
		finish();
	}
}

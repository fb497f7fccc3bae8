/*
 * Fetches one article by its content id on an AsyncTask and shows it in a WebView. doInBackground
 * builds the request URL, and parse fills a DetailInfo that is kept in mdeta only when every
 * required field was read. onPostExecute hides the loading view, then either loads the article's
 * web page when mYuan is set, or builds a styled HTML page from the parsed fields. getDetail is
 * the value handed from the worker to the UI thread.
 */
package com.telvelor.hyd.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvelor.hyd.model.DetailInfo;
import com.telvelor.hyd.util.RestClient;
import com.telvelor.hyd.util.ToolKit;

import org.json.JSONObject;

public class DetailLoadTask extends AsyncTask<String, Void, DetailInfo> {

	/** Context */
	private Context context;

	/** 加载视图 */
	private View mLoading;

	/** 详细内容 */
	private WebView mContent;

	private boolean mYuan;
	ProgressDialog mDialog = null;
	
	private DetailInfo mdeta;

	public DetailLoadTask(Context context, WebView content, View loading,
			boolean yuan, ProgressDialog dialog) {
		this.context = context;
		this.mContent = content;
		this.mLoading = loading;
		this.mYuan = yuan;
		this.mDialog = dialog;
	}

	@Override
	protected DetailInfo doInBackground(String... args) {
		// args[0] must be a decimal integer; Integer.parseInt throws otherwise, and the value is
		// placed in the path through %d.
		String url = String
				.format("http://rest.appnews.example/content/articledetail/contentid/%d/simple/1/",
						Integer.parseInt(args[0]));
		RestClient client = RestClient.newInstance(context, url);
		String result = client.connect();
		if (!TextUtils.isEmpty(result)) {
			parse(result);
		}
		// 只交出完整解析的文章
		return getDetail();
	}

	@Override
	protected void onPostExecute(DetailInfo detail) {
		mLoading.setVisibility(View.GONE);
		// A null detail means no fully parsed article, so only the loading view is hidden and the
		// WebView is left as it was.
		if (detail == null) {
			return;
		}
		String origin = "http://m.appnews.example/android/news/show/id/"
				+ getDetail().getContentid();
		mContent.setHorizontalScrollBarEnabled(false);
		mContent.setVerticalScrollBarEnabled(false);
		if (mYuan) {
			// In this mode the passed dialog is dismissed once the remote page finishes loading.
			mContent.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					mDialog.dismiss();
				}
			});
			mContent.loadUrl(origin);
		} else {
			WebSettings webSettings = mContent.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setDefaultTextEncodingName("UTF-8");
			webSettings.setJavaScriptEnabled(true);

			StringBuilder content = new StringBuilder();
			content.append("<html><head></head>");
			content.append("<style type=\"text/css\">\n");
			content.append("p { word-break:break-all; text-indent: 2em; }\n");
			content.append("h1 { text-align: center; font-size: 1.3em; }\n");
			content.append("hr { width: 96%; border: none; height: 1px; }\n");
			content.append(".no-indent {text-indent: 0 !important;}");
			content.append("</style>\n");
			content.append("<body id=\"abc\">");

			// 标题短横划线
			content.append("<h1>").append(htmlText(detail.getTitle())).append("</h1>\n");
			content.append("<hr />\n");

			// 编辑 日期期
			content.append("<div>");
			content.append("<font style=padding-left:20px size=2>");
			content.append("责任编辑：").append(htmlText(detail.getEditor())).append("</font>");
			content.append("<font style=float:right;padding-right:20px size=2>");
			content.append("发布时间：").append(htmlText(detail.getPublished()))
					.append("</font>");
			content.append("</div>");

			// 分隔线
			content.append("<div style='border-bottom:1px dashed ;padding-top:20px;width=320px'></div>");

			// 内容
			content.append(detail.getContent());

			// The script runs after the body and adds the no-indent class to every paragraph that
			// holds an image, so the 2em text-indent from the style block does not push images
			// right.
			content.append("<script>\n");
			content.append("var body = document.getElementById(\"abc\");\n");
			content.append("els = document.getElementsByTagName(\"p\");\n");
			content.append("for (var i = 0; i < els.length; i ++) {\n");
			content.append("\tif (els[i].getElementsByTagName(\"img\").length > 0) {\n");
			content.append("\t\tels[i].className += \" no-indent\";\n");
			content.append("\t}\n");
			content.append("}\n");
			content.append("</script>");
			content.append("</body></html>");
			System.out.println(content.toString());

			mContent.loadDataWithBaseURL("", content.toString(), "text/html",
					"UTF-8", "");
		}
	}


	/**
	 * Returns the literal text "null" for a null value; otherwise encodes the string form, so
	 * "a<b" becomes "a&lt;b".
	 */
	private static String htmlText(Object value) {
		return value == null ? "null" : TextUtils.htmlEncode(String.valueOf(value));
	}

	public DetailInfo parse(String result) {
		DetailInfo info = new DetailInfo();
		try {
			JSONObject object = new JSONObject(result);
			info.setStatus(object.getBoolean("status"));

			JSONObject data = object.getJSONObject("data");
			info.setContentid(data.getString("contentid"));
			// Only title uses optString, so a missing title becomes an empty string, while any
			// other missing key throws and ends parsing.
			info.setTitle(data.optString("title"));
			// 发布时间转换
			info.setPublished(ToolKit.getStrTimes(data.getString("published")));
			info.setComments(data.getString("comments"));
			info.setContent(data.getString("content"));
			info.setEditor(data.getString("editor"));
			info.setRelatedappname(data.getString("relatedappname"));
			// Reached only after every field above was read, so mdeta is assigned only for a
			// complete article; on an exception the partly filled info is returned but not stored.
			getObj(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public void getObj(DetailInfo info) {
		if (info != null) {
			mdeta = info;
			getDetail();
		}
	}

	public DetailInfo getDetail() {
		return mdeta;
	}

}

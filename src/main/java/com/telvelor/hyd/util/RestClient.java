/*
 * Wraps an Apache DefaultHttpClient with 20 s connect and read timeouts, an 8 KB socket buffer,
 * redirects enabled and a fixed browser User-Agent. newInstance binds a URL, which connect()
 * fetches with GET and connect(params) with a form POST; both return the body as a String, or ""
 * on any failure. newInstanceForImageFetch has no URL and serves saveImageToFile, which GETs a
 * given image URL and copies the body into a file. The HttpClient is created on the first request
 * and reused until close() shuts its connection manager; a request after close() creates a new
 * one.
 */
package com.telvelor.hyd.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Helper class for executing HTTP requests
 * 
 */
public class RestClient {
	private Context mContext;
	/**
	 * Both timeouts are in milliseconds: 20 * 1000 = 20 s.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SO_TIMEOUT = 20 * 1000;
	private static final int SOCKET_BUFFER_SIZE = 8192;

	private String mRelativePath = null;
	private HttpParams params = null;
	private HttpClient client = null;

	private RestClient(Context context, String url) {
		mContext = context;
		params = new BasicHttpParams();
		mRelativePath =  url ;

		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; MASM; .NET4.0C; .NET4.0E)");
	}

	public static RestClient newInstance(Context context, String url) {
		// isEmpty rejects both null and "", so only the image-fetch factory creates an instance
		// without a URL.
		if (TextUtils.isEmpty(url)) {
			throw new IllegalStateException("url can not be null");
		}
		return new RestClient(context, url);
	}

	/**
	 * get a RestClient instance for fetch image only, explicitly close must be
	 * called when the RestClient instance is no longer used
	 */
	public static RestClient newInstanceForImageFetch(Context context) {
		return new RestClient(context, null);
	}

	public void close() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	private HttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient(params);
		}
		return client;
	}

	public String connect() {

		try {
			// create get request
			final HttpGet get = new HttpGet(mRelativePath);
			// execute request
			HttpResponse resp = null;
			// Only execute() is inside the lock, so calls on one instance send their requests one
			// at a time while their bodies are read outside it.
			synchronized (this) {
				// 执行完毕返回一个Response对象。
				resp = this.getClient().execute(get);
			}
		
			// get HTTP status code
			int sc = resp.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == sc) {
				// convert enity to Stream inputstream
				InputStream is = resp.getEntity().getContent();
				return inputStreamToString(is);

			} else {
				// unexpected status code
				Log.i("hyd",
						"Failed to retrieve article - invalid HTTP status code: "
								+ sc);
			}
		} catch (UnknownHostException uhe) {
			// invalid url
			Log.i("hyd", "UnknownHostException:", uhe);
		} catch (ClientProtocolException cpe) {
			// 网络不给力
			Log.i("hyd", "Failed to retrieve article: ", cpe);
		} catch (IOException e) {
			// 网络不给力
			Log.i("hyd", "Failed to retrieve article: ", e);
		}

		// Also reached for any non-200 status, for example 404, after it is logged.
		return "";
	}
	public String connect(List<NameValuePair> params) {

		HttpPost httpPost = new HttpPost(mRelativePath);
		
		try {
			// Parameters are form-encoded as UTF-8; an encoding failure is an IOException and ends
			// in "".
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse resp = null;
			synchronized (this) {
				// 执行完毕返回一个Response对象。
				resp =this.getClient().execute(httpPost);
			}
			int sc = resp.getStatusLine().getStatusCode();

			// Unlike the GET variant, a non-200 status here returns "" without logging.
			if (HttpStatus.SC_OK == sc) {
				// convert enity to Stream inputstream
				InputStream is = resp.getEntity().getContent();
				return inputStreamToString(is);

			}
		} catch (UnknownHostException uhe) {
			// invalid url
			Log.i("hyd", "UnknownHostException:", uhe);
		} catch (ClientProtocolException cpe) {
			// 网络不给力
			Log.i("hyd", "Failed to retrieve article: ", cpe);
		} catch (IOException e) {
			// 网络不给力
			Log.i("hyd", "Failed to retrieve article: ", e);
		}

		return "";
	}
  

	/**
	 * 获取mRelativePath
	 * 
	 * @return String 返回mRelativePath
	 */
	public String getUrl() {
		return mRelativePath;
	}

	/**
	 * Returns true only when the whole stream was copied. A null stream from a non-200 response or
	 * an error returns false without creating the file. An IOException while copying returns false
	 * and may leave a partial file.
	 */
	public boolean saveImageToFile(String imageUrl, File file) {
		boolean result = false;
		InputStream is = this.getImageStream(imageUrl);
		if (is != null) {
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buff = new byte[4096];
				int len = 0;
				while ((len = is.read(buff)) != -1) {
					bos.write(buff, 0, len);
				}

				result = true;
			} catch (IOException e) {
				e.printStackTrace(); 
				Log.e("hyd", "Failed to save image: ", e);
			} finally {
				try {
					if (is != null) {
						is.close();
					}

					// Closing the buffered stream writes out the last buffered bytes of the image.
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					
				}
			}
		}

		return result;
	}
	/**
	 * 图片等的获取
	 * 返回一个输入流
	 */
	private InputStream getImageStream(String imageUrl) {
		// 输入流
		InputStream is = null;
		try {
			// create get request
			final HttpGet get = new HttpGet(imageUrl);
  
			// Sends an Accept header of application/octet-stream so the server is asked for raw
			// bytes.
			get.addHeader("accept", "application/octet-stream");

			// execute request
			HttpResponse resp = null;
			synchronized (this) {
				// 执行完毕返回一个Response对象。
				resp =this.getClient().execute(get);
			}

			int sc = resp.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == sc) {
				// get inputstream
				return resp.getEntity().getContent();

			} else {
				// unexpected status code
				Log.i("hyd",
						"Failed to retrieve image - invalid HTTP status code: "
								+ sc);
			}
		} catch (Exception e) {
			Log.i("hyd", "Failed to retrieve image: ", e);
		}

		// is is never assigned, so every non-200 or exception path returns null, which
		// saveImageToFile treats as failure.
		return is;
	}
      
 
	/**
	 * convert input stream to String
	 */
	public String inputStreamToString(InputStream is) throws IOException {
		// Reads until read() returns 0 or less and decodes the bytes with the platform default
		// charset. A read error other than IOException is printed and "" is returned. The stream
		// is always closed, and an IOException from close() is thrown to the caller.
		String all_content = null;
		try {
			all_content = new String();
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			for (int i = 0; (i = is.read(buffer)) > 0;) {
				outputstream.write(buffer, 0, i);
			}
			all_content = outputstream.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}
		return all_content;

	}

}

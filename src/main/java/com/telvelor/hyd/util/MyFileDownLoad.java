/*
 * Downloads one file, an APK judging by the install intent, on its own thread into the
 * "TelvelorDown" folder on external storage, showing progress in a status-bar notification. The
 * constructor works out the target path and creates the folder. run() checks storage, fetches the
 * notification icon, posts the progress notification and calls downloadFile, which redraws the
 * same RemoteViews as the percentage changes. The progress notification is then replaced, under
 * the same id, by a tap-to-install notification or by a failure notification. The outcome is
 * stored in msg.what as MSG_FINISH or MSG_FAILURE.
 */
package com.telvelor.hyd.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telvelor.hyd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFileDownLoad extends Thread {
	private Context mContext;
	private int mnotificationId;  //即为info_id
	private NotificationManager mNotifManager;
	private Notification mDownNotification;
	private String mDownloadUrl;
	private String mFileName;
	private RemoteViews mContentView;
	private Bitmap mBitmap;
	private PendingIntent mDownPendingIntent;
	private Handler mHandler;
	/**
	 * Carries the outcome code in its what field; it is set in run() and not sent from this class.
	 */
	private Message msg;
	private String mBitmapURL;
	
	private final String APP_FOLDER = "TelvelorDown";  //文件夹
	private final String APK_FOLDER = "apkFile";    //文件夹
	
	public static final int MSG_FINISH = 1;
	public static final int MSG_FAILURE = 2;
	public static final int MSG_DOWNING = 9;
	public static final int MSG_UNDOWN = 0;
	
	File saveFilePath;
	File sdcardDir;

	public MyFileDownLoad(Context baseContext, String sdownUrl,
			int innfoId, String fName, String sbitmap) {
		this.mContext = baseContext;
		this.mnotificationId = innfoId;
		this.mBitmapURL = sbitmap;
		this.mDownloadUrl = sdownUrl;
		this.mFileName = fName;
		this.mNotifManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.msg = new Message();
		
		// 存放app的文件夹，凡是向存放到sdcard中的文件都统一放到应用特定的"TelvelorDown"文件夹中
		sdcardDir = Environment.getExternalStorageDirectory();
		// Only the last folder level is created with mkdir, and its result is not checked; a
		// failed create shows up later as an exception when the file is opened.
		File appfilefolder = new File(sdcardDir + File.separator
				+ APP_FOLDER);
		if (!appfilefolder.exists()) {
			appfilefolder.mkdir();
		}
		// Only the last path segment of fName is kept, so "games/a.apk" is saved as
		// TelvelorDown/a.apk; an existing file of that name is overwritten.
		saveFilePath = new File(appfilefolder, new File(mFileName).getName());
	}

	@Override
	public void run() {

		try {
			// Without mounted storage, no notification is shown and the outcome is a failure.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Message selfmsg = new Message();
				selfmsg.what = MSG_DOWNING;
				
				
				// The icon is fetched before any notification exists, so a slow icon URL delays
				// the progress notification.
				mBitmap = ToolKit.getBitmap(mBitmapURL, mContext);//获取网络的图标

				System.out.println(saveFilePath);
				mDownNotification = new Notification(
						android.R.drawable.stat_sys_download, "下载中",
						System.currentTimeMillis());
				// The progress notification is ongoing and auto-cancelling; it is replaced or
				// cancelled later under the same id.
				mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
				mDownNotification.flags |= Notification.FLAG_AUTO_CANCEL;

				mContentView = new RemoteViews(mContext.getPackageName(),
						R.layout.download_notifiction);
				mContentView.setImageViewBitmap(R.id.downLoadIcon, mBitmap);
				mContentView.setTextViewText(R.id.download_appname, mFileName);
				mDownNotification.tickerText = mFileName + "开始下载";
				mDownPendingIntent = PendingIntent.getActivity(mContext, 0,
						new Intent(), 0);
				mDownNotification.contentIntent = mDownPendingIntent;
				mDownNotification.contentView = mContentView;

				// The same id is reused for the progress, finish and failure notifications, so
				// each one replaces the one before.
				mNotifManager.notify(mnotificationId, mDownNotification);

				boolean downSuc = downloadFile(mDownloadUrl, saveFilePath);// 下载文件
				if (downSuc) {
					msg.what = MSG_FINISH;
					Notification mFinNotification = new Notification(
							R.drawable.icon, "下载完成!",
							System.currentTimeMillis());
					mFinNotification.flags = Notification.FLAG_ONGOING_EVENT;
					mFinNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mFinNotification.defaults = Notification.DEFAULT_VIBRATE;
					// Tapping the finish notification opens the saved file with the APK MIME type,
					// which starts the installer; NEW_TASK is set because the intent may be
					// started from outside an Activity.
					Intent finIntent = new Intent(Intent.ACTION_VIEW);
					finIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					finIntent.setDataAndType(Uri.fromFile(saveFilePath),
							"application/vnd.android.package-archive");
					PendingIntent finPendingIntent = PendingIntent
							.getActivity(mContext, 0, finIntent, 0);
					mFinNotification.setLatestEventInfo(mContext, "点击安装  "+mFileName,
							null, finPendingIntent);
					mNotifManager.notify(mnotificationId, mFinNotification);

				} else {
					msg.what = MSG_FAILURE;
					Notification mFailNotification = new Notification(
							android.R.drawable.stat_sys_download_done,
							"下载失败！", System.currentTimeMillis());
					mFailNotification.flags = Notification.FLAG_AUTO_CANCEL;

					// 点击重新打开发起下载的界面(礼包或游戏), 带着它原来的参数
					PendingIntent finPendingIntent = PendingIntent
							.getActivity(mContext, mnotificationId, new Intent(
									((Activity) mContext).getIntent()), 0);
					mFailNotification.setLatestEventInfo(mContext, "下载失败！",
							null, finPendingIntent);
					mNotifManager.notify(mnotificationId, mFailNotification);

				}
			} else {
				// Toast 只能在主线程显示
				new Handler(mContext.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext,
								Environment.getExternalStorageState(), Toast.LENGTH_SHORT).show();
					}
				});
				msg.what = MSG_FAILURE;
			}

		} catch (Exception e) {
			// Any exception in run(), including a failed icon fetch or a failed notification,
			// leaves the outcome as MSG_FAILURE.
			Log.e("AAAAA", "AppFileDownUtils catch Exception:", e);
			msg.what = MSG_FAILURE;
			System.out.println("e----->"+e.getMessage());

		}
	}
	
	
    
    /**
     * Streams the body of a GET into sdonfileName with a 30 s read timeout. It returns true only
     * for HTTP 200 followed by a full read to end of stream; every other status or exception
     * returns false. Any partly written file is left on disk.
     */
    public boolean downloadFile(String sfileDownUrl, File sdonfileName) {
		HttpURLConnection urlcon = null;
		InputStream urlinput = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(sfileDownUrl);
			urlcon = (HttpURLConnection) url.openConnection();
			if (urlcon == null) {
				return false;
			} else {
				urlcon.setReadTimeout(30000);
				urlcon.setRequestMethod("GET");
				urlcon.setDoInput(true);
				urlcon.connect();
				if (urlcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int filesize = urlcon.getContentLength();// 得到文件大小;
					int downFileSize = 0;
					urlinput = urlcon.getInputStream();
					fos = new FileOutputStream(sdonfileName);
					byte[] buffer = new byte[1024];
					int temp = -1;
					int percentInt = -1;
					while ((temp = urlinput.read(buffer)) != -1) {
						downFileSize += temp;
						// Percent comes from Content-Length; for 2048 bytes, the first 1024-byte
						// read gives 50.
						int percent = (int) (downFileSize * 100.0 / filesize);
						fos.write(buffer, 0, temp);
						synchronized (this) {
							// When the byte count reaches the expected size, the progress
							// notification is removed and the loop goes on reading to end of
							// stream. For 2048 bytes, the second read reaches this point.
							if (downFileSize == filesize) {
								mNotifManager.cancel(mnotificationId);
								continue;
							}
							// The notification is rebuilt only when the integer percent changes,
							// so a large file causes at most about a hundred updates instead of
							// one per 1 KB read.
							if (percentInt != percent) {
								mContentView.setTextViewText(
										R.id.progressPercent, percent + "%");
								mContentView.setProgressBar(R.id.downLoadProgress, 100,
										percent, false);
								mDownNotification.contentView = mContentView;
								mDownNotification.contentIntent = mDownPendingIntent;
								mNotifManager.notify(mnotificationId,
										mDownNotification);
								percentInt = percent;
							}
						}
					}
					fos.flush();
					fos.close();

					urlinput.close();
					urlcon.disconnect();
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.e("aaaaaa", "downloadFile catch Exception:", e);
			return false;
		} finally {
			// Releases the stream and connection on every exit path, including exceptions; the
			// success path has already closed them, and close errors here are ignored.
			try {
				if (fos != null) {
					fos.close();
				}
				if (urlinput != null) {
					urlinput.close();
				}
			} catch (Exception e) {
			}
			if (urlcon != null) {
				urlcon.disconnect();
			}
		}
	}
    
    /**
     * Searches depth-first for the first ImageView. It returns null when the view is not a
     * ViewGroup or holds none. Children are scanned in order, and a child group is searched fully
     * before the next sibling. Example: for [TextView, LinearLayout[ImageView A], ImageView B], it
     * returns A.
     */
    protected static ImageView GetImaeView(View view) {

		View found = null;
		if (view instanceof ImageView) {
			found = view;
		} else {
			if (view instanceof ViewGroup) {
				for (int i = 0;; i++) {
					if (i >= ((ViewGroup) view).getChildCount()) {
						found = null;
						break;
					}
					View child = ((ViewGroup) view).getChildAt(i);
					if (child instanceof ImageView) {
						found = child;
						break;
					}

					if (!(child instanceof ViewGroup))
						continue;
					found = GetImaeView(child);
					if (found != null)
						break;
				}
			}
		}

		return (ImageView) found;
	}
}

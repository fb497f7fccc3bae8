/*
 * Queues image-download requests and runs them one at a time on a single daemon worker thread that
 * is started on demand. The worker saves each image to its file through a RestClient, then posts
 * to the ImageView's UI thread to decode a scaled bitmap into the view. The first addTask call
 * creates the bounded queue, the client and the thread together. close() clears the queue, shuts
 * the client, interrupts and joins the worker, and resets the fields, so a later addTask builds
 * everything afresh.
 */
package com.telvelor.hyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.telvelor.hyd.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Helper class for managing subscribing image fetching requests.
 * 
 */
public class ImageFetcher {
	private Context mContext;
	private float mHeight = 73f;
	/**
	 * Capacity of pending requests; addTask uses offer, so once 255 requests are waiting, further
	 * requests are dropped without notice.
	 */
	private static final int QUEUE_SIZE = 255;

	/**
	 * One request: map must hold the image URL as a String under the key "image", imageFile is
	 * where the bytes are saved, and w and h are the size the saved image is scaled to for the
	 * view.
	 */
	private class ImageFetchHolder {
		Map<String, Object> map = null;
		File imageFile = null;
		ImageView imageView = null;
		int w, h;

		public ImageFetchHolder(Map<String, Object> map, File imageFile,
				ImageView imageView, int w, int h) {
			super();
			this.map = map;
			this.imageFile = imageFile;
			this.imageView = imageView;
			this.w = w;
			this.h = h;
		}
	}

	private BlockingQueue<ImageFetchHolder> taskQueue = null;
	private Thread workingThread = null;
	private RestClient client = null;

	public ImageFetcher(float height, Context context) {
		this.mHeight = height;
		this.mContext = context;
	}
	public ImageFetcher(Context context){
		this.mContext = context;
	}
	public void addTask(final Map<String, Object> map, final File imageFile,
			final ImageView imageView ,final int w,final int h) {
		// A null queue marks the fetcher as not started, either never used or after close(), so
		// the queue, client and worker are created here together.
		if (taskQueue == null) {
			// create task queue
			taskQueue = new ArrayBlockingQueue<ImageFetchHolder>(QUEUE_SIZE);
			// the worker keeps its own reference: close() drops the field while a fetch may run
			final BlockingQueue<ImageFetchHolder> queue = taskQueue;
			client = RestClient.newInstanceForImageFetch(mContext);

			// create thread
			workingThread = new Thread() {
				
				@Override
				public void run() {
					while (true) {
						try {
							// take() blocks while the queue is empty; the interrupt sent by
							// close() wakes it with InterruptedException, which ends the loop.
							ImageFetchHolder holder = queue.take();
							fetchImage(holder, holder.w, holder.h);
						} catch (InterruptedException e) {
							// interrupted by close(), let the thread die
							return;
						} catch (Throwable t) {
							// Any other failure, such as a network error or a non-String "image"
							// value, is logged and the loop moves on to the next request.
							Log.e("TechWeb",
									"ImageFetcher - Failed to fetch image from server",
									t);
						}
					}
				}
			};
			workingThread.setName("Image_Fetcher");
			workingThread.setDaemon(true); // thread will be killed when the
											// process stops
			workingThread.start();
		}

		// 将图片添加的队列
		taskQueue.offer(new ImageFetchHolder(map, imageFile, imageView, w, h));
	}

	public void close() {
		if (taskQueue != null) {
			taskQueue.clear();
			taskQueue = null;
			client.close();
			client = null;

			// terminate image fetcher thread
			workingThread.interrupt();
			try {
				// Waits for the worker to leave its loop; an interrupt of the calling thread
				// during the wait is ignored and the field is cleared anyway.
				workingThread.join();
			} catch (InterruptedException e) {
			}
			workingThread = null;
		}
	}

	/**
	 * Runs on the worker thread and reads the shared client field, so a request is skipped once
	 * close() has nulled it; on a failed save nothing is posted and the view keeps whatever it
	 * showed.
	 */
	private void fetchImage(final ImageFetchHolder holder, final int w, final int h) {
		if (client != null) {
			String imgUrl = (String) holder.map.get("image");

			// get image from server
			boolean succeed = client.saveImageToFile(imgUrl, holder.imageFile);
			if (succeed) {
				// fall back loading animation
				holder.imageView.post(new Runnable() {

					public void run() {
						holder.imageView.clearAnimation();
						// Decoding happens inside the posted Runnable, so it runs on the view's UI
						// thread after the file has been written.
						Bitmap  bmp = ImageUtil.scaleBitmap(holder.imageFile.getAbsolutePath(), w, h);
						WeakReference<Bitmap>  bitmapReference =  new WeakReference<Bitmap>(bmp);
						
						// fall back on bitmap image
						if (bitmapReference.get() == null) {
							holder.imageView
									.setImageResource(R.drawable.loading);
						} else {

							holder.imageView.setImageBitmap(bitmapReference
									.get());
						}
					}
				});
			}
		}
	}
}

/*
 * Runs a load on a new thread and reports its start and end back through a Handler. As a result,
 * onPreExecute, onPostExecute and onCancel run on the thread that built the task, while
 * doInBackground runs on the worker. execute uses status to keep two runs from overlapping. run
 * posts the prepare message, does the work, then posts either cancel or finished, and the handler
 * sets status back to FINISHED.
 */
package com.telvelor.hyd.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 载入任务抽象类
 */
@SuppressLint("HandlerLeak")
public abstract class AbsLoadTask implements Runnable {

	/** 正在执行的标志 */
	public static final byte RUNNING = 1;

	/** 执行曲终的标志 */
	public static final byte FINISHED = 0;

	/** 未准备执行的标志 */
	public static final byte PENDING = 2;

	public static final int MSG_FINISHED = 1;

	public static final int MSG_PREPARE = 2;

	public static final int MSG_CANCEL = 3;

	/** 当前标志 */
	private byte status = PENDING;

	/** 是否被取消标志 */
	private volatile boolean isCancel = false;

	/** 本地handler变量 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FINISHED:
				status = FINISHED;
				AbsLoadTask.this.onPostExecute();
				break;

			case MSG_PREPARE:
				AbsLoadTask.this.onPreExecute();
				break;

			case MSG_CANCEL:
				status = FINISHED;
				AbsLoadTask.this.onCancel();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 线程的执行句柄
	 */
	@Override
	public void run() {
		status = RUNNING;

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_PREPARE;
		msg.sendToTarget();

		doInBackground();

		Message msg2 = mHandler.obtainMessage();
		// Cancelling does not stop doInBackground; it only picks onCancel over onPostExecute once
		// the work returns, and isCancel is never reset.
		if (isCancel) {
			msg2.what = MSG_CANCEL;
		} else {
			msg2.what = MSG_FINISHED;
		}
		msg2.sendToTarget();
	}

	/**
	 * 执行 这个放在ui线程调用, 内部另起一个线程并开始执行; 正在执行时不再另起线程
	 */
	public void execute() {
		if (status == RUNNING) {
			return;
		}
		status = RUNNING;
		new Thread(this).start();
	}

	/**
	 * 取消
	 */
	public void cancel() {
		isCancel = true;
	}

	/**
	 * 获取当前异步执行状况的标志
	 * 
	 * @return 标志
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * 载入之前的动作
	 */
	protected abstract void onPreExecute();

	/**
	 * 载入之后的动作
	 */
	protected abstract void onPostExecute();

	/**
	 * 线程体
	 */
	protected abstract void doInBackground();

	/**
	 * 取消
	 */
	protected void onCancel() {
	}
}

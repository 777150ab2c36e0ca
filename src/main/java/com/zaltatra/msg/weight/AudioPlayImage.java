package com.zaltatra.msg.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayImage extends ImageView {

	// 动画展示时间间隔
	private int mSepTime = 300;
	// 是否正在播放
	private boolean mIsPlaying = false;
	// 图片id
	private int[] mImgResId;
	// 默认图片id
	private int mDefaultResId;
	// 计时器
	private Timer mPlayTimer;
	// 任务
	private TimerTask mTimerTask;
	// 当前显示图片下标
	private int mCurrentIndex = 0;

	private Handler mHandler;

	public AudioPlayImage(Context context, int[] imgResId, int defaultResId) {
		super(context);
		this.mImgResId = imgResId;
		this.mDefaultResId = defaultResId;

		setImageResource(mDefaultResId);

		// Bound to the constructing thread's Looper, so frames are set on the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				setImageResource(mImgResId[mCurrentIndex]);
			}
		};

	}

	/**
	 * 切换播放状态，返回是否正在播放动画
	 */
	public boolean toggle() {
		if (mIsPlaying) {
			stopPlay();
		} else {
			startPlay();
		}
		return mIsPlaying;
	}

	/**
	 * 开始播放动画
	 */
	public void startPlay() {

		mIsPlaying = true;
		mPlayTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The first tick fires immediately and moves to index 1, so frame 0 appears only
				// after wrapping. The index wraps in one write, so the UI thread never reads one
				// past the last frame.
				mCurrentIndex = (mCurrentIndex + 1) % mImgResId.length;

				mHandler.sendEmptyMessage(0);
			}
		};

		mPlayTimer.schedule(mTimerTask, 0, mSepTime);
	}

	/**
	 * 停止播放动画
	 */
	public void stopPlay() {

		mIsPlaying = false;

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		// mCurrentIndex is kept, so the next play continues from the last frame.
		setImageResource(mDefaultResId);
	}
}

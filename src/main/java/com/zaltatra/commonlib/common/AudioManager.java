/*
 * Records microphone audio to a temporary AMR file and plays audio back, using one recorder and
 * one player held by a lazily created singleton. record() puts the temporary file on external
 * storage when checkSdcard() passes, otherwise in app-private files, then configures and starts
 * the recorder and a timer thread that reports elapsed seconds through IRecordCallback.
 * stopRecord() stops the recorder and copies the temporary file to a fixed external path, while
 * cancelRecord() deletes it instead. Playback runs on a new background thread and resumes from
 * playPosition, which pause() stores. recycle() releases both media objects and drops the
 * singleton.
 */
package com.zaltatra.commonlib.common;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zaltatra.commonlib.ui.Applications;
import com.zaltatra.commonlib.utils.SDInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.Thread.State;

public class AudioManager {
	/**
	 * 最大录音时长 以毫秒为单位
	 */
	public static final int MAX_RECORD_TIME = 60 * 1000;

	public static final String RECORD_FILE_NAME = "attach_record.amr";
	public static final String RECORD_TMP_FILE_NAME = "attach_record_tmp.amr";
	/**
	 * An 8 KB size used both for the buffered input stream and for the copy buffer in
	 * saveRecordFile.
	 */
	private static final int BUFFER_SIZE = 1024 * 8;
	/**
	 * The saved copy, which differs from the temporary path below only in file name; both are
	 * computed once, when the class is initialized.
	 */
	private static final String RECORD_SD_FILEPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Ksmail/attach/"
			+ RECORD_FILE_NAME;
	private static final String RECORD_SD_TMP_FILEPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Ksmail/attach/"
			+ RECORD_TMP_FILE_NAME;
	/**
	 * .获取/data/data/<应用的name>/files/路径： getDir("files"，
	 * Context.MODE_PRIVATE).getPath() 或者 context.getFileStreamPath("temp.txt"
	 * ).getAbsolutePath;
	 */
	private static final String RECORD_MEMORY_TMP_FILEPATH = Applications.getmApp()
			.getFileStreamPath(RECORD_TMP_FILE_NAME).getAbsolutePath();

	/**
	 * Millisecond offset that play(String) seeks to before starting; pause() and setPlayPosition
	 * set it, and it is not cleared after playback starts.
	 */
	private int playPosition = 0;

	private static AudioManager mManager = null;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private File mRecordFile;
	/**
	 * Set by record() and cleared by recycle(); play() uses it to choose the temporary file over
	 * the saved copy.
	 */
	private boolean mRecordFlag = false; // true 记录保存的还是备份
	/**
	 * Set true by the timer thread when it begins, not by startRecord, and cleared by stop, cancel
	 * and startRefresh; the timer loop exits once it is false.
	 */
	private boolean isRecording = false;
    private int mRecordedTime = 0;

	private OnInfoListener mOnInfoLister;
	private OnCompletionListener mOncompletionListener;
    private IRecordCallback mRecordCallBack;

	/**
	 * Synchronized so two threads cannot both see null and build two managers; after recycle()
	 * clears mManager, the next call builds a new recorder and player.
	 */
	public static synchronized AudioManager getInstance() {
		if (mManager == null) {
			mManager = new AudioManager();
		}
		return mManager;
	}

	private AudioManager() {
		mRecorder = new MediaRecorder();
		mPlayer = new MediaPlayer();
	}

	private void initRecordFile() throws IOException {
		Log.e("initRecordFile checkSdcard() == ",checkSdcard() + "");
		if (checkSdcard()) {
			setRecordFile(RECORD_SD_TMP_FILEPATH);
		} else {
			setRecordFile(RECORD_MEMORY_TMP_FILEPATH);
		}
	}

	/**
	 * Exceptions from creating the file or starting the recorder reach the caller, but mRecordFlag
	 * is already true by then.
	 */
	public void record() throws Exception {
		mRecordFlag = true;
		initRecordFile();
		startRecord();
	}

	private void startRecord() throws Exception {
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// AMR narrowband runs at 8000 Hz, and 12200 bit/s is its highest standard mode.
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setAudioEncodingBitRate(12200);
		mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		// The recorder stops itself after 60 000 ms and reports this through mOnInfoLister when
		// one is set.
		mRecorder.setMaxDuration(MAX_RECORD_TIME);
		if (mOnInfoLister != null) {
			mRecorder.setOnInfoListener(mOnInfoLister);
		}
		Log.e("MediaManager", mRecordFile.getAbsolutePath());
		// MediaRecorder requires every setter before prepare(), and prepare() before start().
		// On failure it is reset to idle, so the next record can configure it again.
		try {
			mRecorder.prepare();

			mRecorder.start();
		} catch (Exception e) {
			mRecorder.reset();
			throw e;
		}
		
		// Runs only after start() succeeds, so a failed prepare or start leaves the timer and
		// isRecording untouched.
		startRefresh();

	}

	/**
	 * 计时线程，每秒刷新已录制时长
	 */
	private Runnable recordTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Reset at the start of every run, so each new thread counts from zero.
			mRecordedTime = 0;
			isRecording = true;
			// Ends when isRecording is cleared or after 60 one-second ticks, which matches
			// MAX_RECORD_TIME of 60 000 ms.
			while (isRecording && mRecordedTime < 60) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt from startRefresh ends the sleep early; the tick is still
					// counted, but isRecording is already false, so no refresh is sent and the
					// loop exits.
					e.printStackTrace();
				}
				mRecordedTime++;
				if (mRecordCallBack != null && isRecording) {
					mRecordCallBack.refreshRecordedTime(mRecordedTime);
				}
			}
			// A final 0 tells the callback that counting has ended, whether it was stopped or
			// reached 60.
			if (mRecordCallBack != null) {
				mRecordCallBack.refreshRecordedTime(0);
			}
		}
	};
	private Thread timer = new Thread(recordTimeRunnable);
	
    /**
     * A Thread can start only once. A NEW thread is started. Any other one is woken, waited for
     * and replaced, since one still in its loop from the last recording would end without ticking.
     */
    private void startRefresh() throws InterruptedException {
		State state = timer.getState();
		if (State.NEW == state) {
			timer.start();
		} else {
			// 终止或仍在休眠，等它结束后重新实例化线程
			isRecording = false;
			timer.interrupt();
			timer.join();
			timer = new Thread(recordTimeRunnable);
			timer.start();
		}
	}

	public void stopRecord() throws Exception {
		isRecording = false;
		if (mRecorder != null) {
			// stop() then reset() returns the recorder to idle, so the next record() can configure
			// it again.
			mRecorder.stop();
			mRecorder.reset();
		}
		if (mRecordCallBack != null) {
			mRecordCallBack.refreshRecordedTime(0);
		}
		// The copy happens after stop(), once the recorder has finished writing the file.
		saveRecordFile();
	}

	/**
	 * 保存到SD卡
	 * 
	 * @throws IOException
	 */
	public void saveRecordFile() throws IOException {
		// When checkSdcard() fails nothing is copied, but the source is still opened first, so a
		// missing temporary file throws FileNotFoundException.
		BufferedInputStream in = null;
		FileOutputStream fos = null;
		try {
			in = new BufferedInputStream(new FileInputStream(mRecordFile),
					BUFFER_SIZE);
			if (checkSdcard()) {
				fos = saveInSdcard();
				byte[] buf = new byte[BUFFER_SIZE];
				int length = -1;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = in.read(buf)) > 0) {
					fos.write(buf, 0, length);
				}
			}
		} finally {
			// Runs even when the copy throws, so both streams are closed; the output is flushed
			// before it is closed.
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (in != null) {
				in.close();
			}
		}

	}

	private FileOutputStream saveInSdcard() throws FileNotFoundException {
		// Opening this stream truncates any earlier saved copy.
		return new FileOutputStream(RECORD_SD_FILEPATH);
	}

	public void cancelRecord() throws Exception {
		isRecording = false;
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.reset();
		}
		if (mRecordCallBack != null) {
			mRecordCallBack.refreshRecordedTime(0);
		}
		deleteRecordFile();
	}

	/**
	 * 删除临时文件
	 * 
	 * @return
	 */
	private boolean deleteRecordFile() {
		// A null mRecordFile, when record() was never called, counts as deleted.
		return mRecordFile == null ? true : mRecordFile.delete();
	}

	public void play(final String playFilePath) {
		if (mOncompletionListener != null) {
			this.mPlayer.setOnCompletionListener(mOncompletionListener);
		}
		// prepare() runs on a new thread so the caller is not blocked; failures are only printed,
		// and every call starts another thread on the same mPlayer.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mPlayer.reset();
					mPlayer.setDataSource(playFilePath);
					mPlayer.prepare();
					mPlayer.seekTo(playPosition);
					mPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void pause() {
		if (this.mPlayer != null && this.mPlayer.isPlaying()) {
			this.mPlayer.pause();
			// Saving the position after pausing lets the next play() resume from that point.
			playPosition = this.mPlayer.getCurrentPosition();
		} else {
			// When nothing is playing, the next play() starts from the beginning.
			playPosition = 0;
		}
	}

	public void play() throws IllegalArgumentException, IllegalStateException,
			IOException {
		// For example, with storage available and a recording made, the temporary file on external
		// storage plays; without a recording, the saved external copy plays in both branches.
		if (checkSdcard()) {
			if (mRecordFlag) {
				play(RECORD_SD_TMP_FILEPATH);
			} else {
				play(RECORD_SD_FILEPATH);
			}
		} else {
			if (mRecordFlag) {
				play(RECORD_MEMORY_TMP_FILEPATH);
			} else {
				play(RECORD_SD_FILEPATH);
			}
		}
	}

	public void stopPlay() {
		// A paused player is not stopped here, but play(String) resets it before reuse.
		if (this.mPlayer != null && this.mPlayer.isPlaying()) {
			mPlayer.stop();
			this.mPlayer.reset();
		}
	}

	/**
	 * sd卡处于挂载状态，并且剩余空间足够时，使用SD卡的临时文件保存,否则使用内存的临时文件
	 * 
	 * @return
	 */
	private boolean checkSdcard() {
		return SDInfo.hasSDCard()
				&& SDInfo.hasEnoughAvailableSizeInternal(10);
	}

	private String setRecordFile(String strFile) {
		mRecordFile = new File(strFile);
		if (!mRecordFile.getParentFile().exists()) {
			// A failed mkdirs is only logged; the recorder then cannot open its output file.
			boolean flag = mRecordFile.getParentFile().mkdirs();
			if (!flag) {
				Log.e("MediaManager", "Failed to Make Record File Dir");
			}
		}
		return mRecordFile.getAbsolutePath();
	}

	/**
	 * 获取临时录音文件
	 * 
	 * @return
	 */
	private File getRecordFile() {
		File recordFile = null;
		// Chooses the path by hasSDCard alone, without the space check in checkSdcard.
		if (SDInfo.hasSDCard()) {
			recordFile = new File(RECORD_SD_TMP_FILEPATH);
		} else {
			recordFile = new File(RECORD_MEMORY_TMP_FILEPATH);
		}
		return recordFile;
	}

	/**
	 * 检测记录是否存在
	 * 
	 * @return
	 */
	public boolean hasRecordFile() {
		return getRecordFile().exists();
	}

	/**
	 * 获得录音文件大小
	 * 
	 * @return
	 */
	public int getRecordFileSize() {
		File file = getRecordFile();
		if (file.exists()) {
			return (int) file.length();
		} else {
			return 0;
		}
	}

	/**
	 * 获得录音时长（秒）
	 * 
	 * @return
	 */
	public int getRecordTimeLength() {
		File file = getRecordFile();
		int recordTimeLength = 0;
		if (file.exists()) {
			// Uses the shared player, so resetting it here stops any playback in progress.
			mPlayer.reset();
			try {
				mPlayer.setDataSource(file.getAbsolutePath());
				mPlayer.prepare();
				// Rounds up to whole seconds; for example, 4200 ms becomes 4.2 and then 5.
				recordTimeLength = (int) Math
						.ceil(mPlayer.getDuration() / 1000.0);
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}

		return recordTimeLength;
	}

	/**
	 * 释放资源
	 * 
	 * @throws Exception
	 */
	public void recycle() throws Exception {
		if (mRecorder != null) {
			// Recording is stopped, and its file copied, before the recorder is released.
			if (isRecording()) {
				stopRecord();
			}
			mRecorder.release();
			mRecorder = null;
		}
		if (mPlayer != null) {
			if (isPlaying()) {
				stopPlay();
			}
			mPlayer.release();
			mPlayer = null;
		}
		this.mRecordFlag = false;
		// The next getInstance() then builds a new manager with fresh media objects.
		mManager = null;
	}

	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	public boolean isRecording() {
		return this.isRecording;
	}

	public void setmOnInfoLister(OnInfoListener mOnInfoLister) {
		this.mOnInfoLister = mOnInfoLister;
	}

    public void setmRecordCallBack(IRecordCallback mRecordCallBack) {
        this.mRecordCallBack = mRecordCallBack;
    }

	public OnCompletionListener getmOncompletionListener() {
		return mOncompletionListener;
	}

	public void setmOncompletionListener(
			OnCompletionListener mOncompletionListener) {
		this.mOncompletionListener = mOncompletionListener;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public Uri getRecordUri() {
		// Refers to the temporary file chosen by the last record(), not to the saved copy.
		return Uri.fromFile(mRecordFile);
	}
    
	public interface IRecordCallback {
        public void refreshRecordedTime(int seconds);
    }
	
}

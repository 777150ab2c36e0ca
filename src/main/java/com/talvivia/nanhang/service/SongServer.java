package com.talvivia.nanhang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvivia.nanhang.utils.MediaPlayerUtils;
import com.talvivia.nanhang.utils.PlayerControll;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service playing the campus radio through the shared MediaPlayerUtils. While playing it
 * reports the position to the Progress listener once a second from a timer thread.
 */
public class SongServer extends Service {

	public interface Progress {
		void onInit(int max);

		void onChange(int max, int currentPosition);
	}

	private final MediaPlayerUtils player = MediaPlayerUtils.getInstance();
	private final MediaplayBinder binder = new MediaplayBinder();
	private Progress progress;
	private String path;
	private Timer timer;

	public class MediaplayBinder extends Binder implements PlayerControll {

		public void setProgress(Progress p) {
			progress = p;
		}

		/**
		 * Resumes when path is the one already loaded, otherwise loads and starts it (blocking
		 * until prepared). Errors are thrown to the caller.
		 */
		@Override
		public void play(String newPath) {
			try {
				if (newPath.equals(path)) {
					player.start();
				} else {
					player.myplay(newPath);
					path = newPath;
					if (progress != null)
						progress.onInit(player.getDuration());
				}
			} catch (Exception e) {
				path = null;
				throw new RuntimeException(e);
			}
			startTimer();
		}

		@Override
		public void stop() {
			stopTimer();
			player.stop();
			path = null;
		}

		@Override
		public void pause() {
			stopTimer();
			player.pause();
		}

		@Override
		public void seekTo(int msec) {
			player.seekTo(msec);
		}
	}

	private void startTimer() {
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (progress != null && player.isPlaying())
					progress.onChange(player.getDuration(), player.getCurrentPosition());
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopTimer();
		if (path != null)
			player.stop();
		path = null;
		super.onDestroy();
	}
}

// Stand-in for the MP3 microphone recorder: records silence, writing valid 8 kHz mono MP3 frames for the time between start and stop.
package com.kubility.demo;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	// MPEG 2.5 Layer III, 8 kbit/s, 8000 Hz, mono; a frame of 72 bytes lasts 72 ms; zero side info = silence
	private static final byte[] FRAME = new byte[72];
	static {
		FRAME[0] = (byte) 0xFF;
		FRAME[1] = (byte) 0xE3;
		FRAME[2] = (byte) 0x18;
		FRAME[3] = (byte) 0xC0;
	}

	private String mRecordPath;
	private FileOutputStream mOut;
	private long mStart;

	public MP3Recorder(int sampleRate) {
	}

	public void start(String path) {
		mRecordPath = path;
		mStart = System.currentTimeMillis();
		try {
			mOut = new FileOutputStream(path);
			mOut.write(FRAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mOut == null) return;
		try {
			for (long n = (System.currentTimeMillis() - mStart) / 72; n > 1; n--) mOut.write(FRAME);
			mOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mOut = null;
	}

	public String getmRecordPath() {
		return mRecordPath;
	}
}

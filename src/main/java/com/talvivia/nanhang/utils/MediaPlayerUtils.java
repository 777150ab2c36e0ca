/*
 * Wraps Android's MediaPlayer as one lazily created shared instance that plays a source in a
 * single call, and formats millisecond positions as clock text.
 */
package com.talvivia.nanhang.utils;

import android.media.MediaPlayer;

public class MediaPlayerUtils extends MediaPlayer{
	private static MediaPlayerUtils mediaplay;
	private MediaPlayerUtils(){

	}
	public static MediaPlayerUtils getInstance(){
		if( mediaplay==null){
			mediaplay = new MediaPlayerUtils();
		}
		return mediaplay;
	}
	public void myplay(String datasource) throws Exception{
		// reset puts a used player back in the idle state, which setDataSource needs; prepare then
		// blocks until the source is ready.
		reset();
		setDataSource(datasource);
		prepare();
		start();
	}

	/**
	 * Milliseconds to "mm:ss", with "hh-" in front from one hour on, e.g. 65000 gives "01:05"
	 * and 3725000 gives "01-02:05".
	 */
	public static String parseTime(long time){
		String result = "";
		long time_ss= time/1000;
		long time_mm = time_ss%3600/60;
		long time_s = time_ss%60;

		long time_h = time_ss/3600;

		if(time_h != 0){
			result = toValue(time_h)+"-";
		}

		result += toValue(time_mm)+":"+toValue(time_s);


		return result;
	}
	private static String toValue(long time){
		// Pads to two digits: 5 gives "05" and 12 stays "12".
		return time<10?"0"+time:time+"";
	}
}

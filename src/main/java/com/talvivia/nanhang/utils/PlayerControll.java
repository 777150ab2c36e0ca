/*
 * Playback control contract: play a path, stop, pause and seek to a millisecond position.
 */
package com.talvivia.nanhang.utils;

public interface PlayerControll {
	public void play(String path);
	public void stop();
	public void pause();
	public void seekTo(int msec);
}

package com.zaltatra.commonlib.widget.wheel;

/**
 * Receives the value picked in a wheel dialog.
 */
public interface Callback<T> {
	void handle(T param);
}

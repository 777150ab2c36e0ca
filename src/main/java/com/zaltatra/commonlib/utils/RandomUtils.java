/*
 * Builds strings of random decimal digits; leading zeros are kept, and a length of zero or less
 * gives an empty string.
 */
package com.zaltatra.commonlib.utils;

import java.util.Random;

public class RandomUtils {
	private static final Random RANDOM = new Random();

	/** A string of length random digits. */
	public static String getRandomNumbers(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}

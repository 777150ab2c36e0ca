/*
 * Sorts friends into letter groups. getFirstChar maps a name's first character to an index letter:
 * Latin letters map directly, and Chinese characters are placed by collating them against the
 * first character of each pinyin initial. HashList stores friends under those keys in first-seen
 * order until sortKeyComparator reorders the keys.
 */
package com.zaltatra.msg.index;

import com.zaltatra.msg.been.ImFriendBeans;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups friends by the first letter of their name (A-Z, "#" for anything else).
 */
public class ImAssortPinyinList {
	// First characters of each pinyin initial in Chinese collation order.
	private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	/**
	 * Index-aligned with BOUNDS; it has no I, U or V, as no pinyin syllable starts with them.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private final Collator collator = Collator.getInstance(Locale.CHINA);
	/**
	 * Every friend added to the list is filed under the index letter of their user name.
	 */
	private final HashList hashList = new HashList(new ImKeySort<String, ImFriendBeans>() {
		@Override
		public String getKey(ImFriendBeans v) {
			return getFirstChar(v.getUserName());
		}
	});

	public HashList getHashList() {
		return hashList;
	}

	public String getFirstChar(String value) {
		// Null and empty names go to "#".
		if (value == null || value.length() == 0) return "#";
		char c = Character.toUpperCase(value.charAt(0));
		// Latin names use their own upper-cased first letter, so "alice" files under "A".
		if (c >= 'A' && c <= 'Z') return String.valueOf(c);
		if (c >= '\u4e00' && c <= '\u9fa5') {
			// Scans from Z down and takes the first bound that the character collates at or after.
			// A character sorting before every bound falls through to "#".
			for (int i = LETTERS.length() - 1; i >= 0; i--) {
				if (collator.compare(String.valueOf(c), String.valueOf(BOUNDS.charAt(i))) >= 0)
					return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}

	/**
	 * Keys in insertion order (until sortKeyComparator), each with its list of values.
	 */
	public static class HashList {
		/**
		 * Key order and lists live apart: keys keeps the group order, values maps each key to its
		 * friends.
		 */
		private final ImKeySort<String, ImFriendBeans> keySort;
		private final List<String> keys = new ArrayList<String>();
		private final Map<String, List<ImFriendBeans>> values = new HashMap<String, List<ImFriendBeans>>();

		public HashList(ImKeySort<String, ImFriendBeans> keySort) {
			this.keySort = keySort;
		}

		public void add(ImFriendBeans v) {
			String key = keySort.getKey(v);
			List<ImFriendBeans> list = values.get(key);
			// The first friend for a key creates its list and appends the key, so each key appears
			// once in keys.
			if (list == null) {
				list = new ArrayList<ImFriendBeans>();
				values.put(key, list);
				keys.add(key);
			}
			list.add(v);
		}

		public void clear() {
			keys.clear();
			values.clear();
		}

		public int size() {
			return keys.size();
		}

		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}

		/**
		 * The index is a position in keys, so it follows any reordering by sortKeyComparator.
		 */
		public List<ImFriendBeans> getValueListIndex(int index) {
			return values.get(keys.get(index));
		}

		public ImFriendBeans getValueIndex(int index, int childIndex) {
			return getValueListIndex(index).get(childIndex);
		}

		/**
		 * Reorders only the keys; friends inside each group keep the order they were added in.
		 */
		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}
	}
}

package com.zaltatra.msg.index;

/**
 * K is the value compared for sorting; V is the element it is taken from.
 */
public interface ImKeySort<K,V> {
	/**
	 * 获取排序用key
	 * @return key
	 */
	K getKey(V v);
}

/*
 * Adapts a plain array to WheelAdapter, showing each element's toString text.
 */
package com.talvivia.nanhang.widget.scrollwheel;

/**
 * Wheel items taken from an array, shown through toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items.
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null, and WheelView skips null rows when drawing.
		if (index < 0 || index >= getItemsCount())
			return null;
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		// Longest text length in characters, or 0 when there are no items.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++)
			max = Math.max(max, getItem(i).length());
		return max;
	}
}

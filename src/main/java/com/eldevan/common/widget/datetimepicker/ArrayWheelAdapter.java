/*
 * Wheel adapter over a fixed array, with each item rendered through String.valueOf.
 */
package com.eldevan.common.widget.datetimepicker;

/** The items of an array. */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	public static final int DEFAULT_LENGTH = -1;
	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null rather than throwing.
		if (index >= 0 && index < items.length) {
			return String.valueOf(items[index]);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Returns the length given to the constructor, not one computed from the items: -1 with the
	 * one-argument constructor.
	 */
	@Override
	public int getMaximumLength() {
		return length;
	}
}

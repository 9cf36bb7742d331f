package com.quarebex.coolelf.adapter;

import java.util.List;

/**
 * The names of a list (the cities of a province) as the items of a wheel.
 */
public class CityAdapter implements WheelAdapter {
	private final List items;

	public CityAdapter(List items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(items.get(index));
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}

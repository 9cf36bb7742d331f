package com.quarebex.coolelf.adapter;

import com.quarebex.coolelf.view.WheelView;

import java.util.List;

/**
 * The province names as the items of the given wheel.
 */
public class ProvinceAdapter extends CityAdapter {

	public ProvinceAdapter(WheelView wheel, List items) {
		super(items);
	}
}

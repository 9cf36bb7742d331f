package com.quarebex.coolelf.adapter;

import android.content.Context;

/**
 * The author results of the search screen: rows of one layout, bound by the screen's convertData.
 */
public class SquareSearchAuthorAdapter<T> extends ICommontAdapter<T> {

	public SquareSearchAuthorAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}
}

package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter whose rows all use one layout: getView binds each row through convertData, which
 * subclasses fill in.
 */
public class ICommontAdapter<T> extends IBaseAdapter<T> {
	protected final int layoutId;

	public ICommontAdapter(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, layoutId, convertView, parent);
		convertData(holder, getItem(position));
		return holder.getConvertView();
	}

	public void convertData(ViewHolder holder, T item) {
	}
}

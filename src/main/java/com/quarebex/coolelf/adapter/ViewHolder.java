/*
 * Keeps one inflated row together with a cache of its child views by id, so that a list's getView
 * can reuse a recycled row and look up each child only once. The holder and its row point to each
 * other through the row's tag.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarebex.coolelf.utils.BitmapHelp;

/**
 * The views of one list row, found once and kept in the row's tag.
 */
public class ViewHolder {
	private final Context context;
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(Context context, int layoutId, ViewGroup parent) {
		this.context = context;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get recognises a reusable row by this tag.
		convertView.setTag(this);
	}

	/** The holder of convertView, or of a new row of layoutId when there is none to reuse. */
	public static ViewHolder get(Context context, int layoutId, View convertView, ViewGroup parent) {
		// A convertView with some other tag, or with none, is not reused, and a new row is
		// inflated in its place.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, layoutId, parent);
	}

	public static ViewHolder get2(Context context, int layoutId, View convertView, ViewGroup parent) {
		return get(context, layoutId, convertView, parent);
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		// An id that findViewById does not find is cached as null, so the next call for it
		// searches again.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		// The cast is unchecked and the caller's expected type decides V, so a child of another
		// type raises ClassCastException where the result is used.
		return (V) view;
	}

	public ViewHolder setText(int id, CharSequence text) {
		this.<TextView> getView(id).setText(text);
		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		this.<ImageView> getView(id).setImageResource(resId);
		return this;
	}

	public ViewHolder setImageUrl(int id, String url) {
		BitmapHelp.getBitmapUtils(context).display(getView(id), url);
		return this;
	}

	/** Loads url into the row's CircleImageView. */
	public ViewHolder setCircleImageResource(int id, String url) {
		return setImageUrl(id, url);
	}
}

package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.quarebex.coolelf.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: the rows in listData, with the context, inflater and picture
 * loader the rows use.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected BitmapUtils bitmapUtils;
	public ArrayList<T> listData = new ArrayList<T>();

	public IBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	/** Appends list, after emptying the rows when clear is set; a null list adds nothing. */
	public void addAll(List<T> list, boolean clear) {
		if (clear) {
			listData.clear();
		}
		if (list != null) {
			listData.addAll(list);
		}
	}

	public List<T> getListData() {
		return listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

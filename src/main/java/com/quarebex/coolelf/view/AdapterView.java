package com.quarebex.coolelf.view;

import android.view.View;
import android.widget.Adapter;

/**
 * The app's own adapter views (LeftGallery): what their item click listeners receive.
 */
public interface AdapterView<T extends Adapter> {

	/** Told which item of an adapter view was clicked. */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}

/*
 * Adapts a Gallery to the app's own AdapterView interface: setOnItemClickListener wraps the
 * app-side listener in a platform listener, so each Gallery item click is forwarded to it, and a
 * null listener clears the platform one.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A horizontal list of items (a Gallery) whose item clicks reach the app's
 * {@link AdapterView.OnItemClickListener}.
 */
@SuppressWarnings("deprecation")
public class LeftGallery extends Gallery implements AdapterView<SpinnerAdapter> {

	public LeftGallery(Context context) {
		super(context);
	}

	public LeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null
				: new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
							long id) {
						// The platform parent argument is dropped and LeftGallery.this is passed,
						// because the app listener takes the app's AdapterView type.
						listener.onItemClick(LeftGallery.this, view, position, id);
					}
				});
	}
}

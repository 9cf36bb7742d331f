/*
 * Base class that keeps an Android Context in mContext for subclasses to use.
 */
package com.quarebex.coolelf.net;

import android.content.Context;

public class ItotemParse {
	protected Context mContext;

	public ItotemParse(Context context) {
		super();
		this.mContext = context;
	}

}

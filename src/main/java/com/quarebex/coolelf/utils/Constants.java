/*
 * Shared fixed values: 3 columns, a 10000 picture cap, 20 per load, handler code 1, delay 200.
 */
package com.quarebex.coolelf.utils;

public class Constants {

	public final static int COLUMN_COUNT = 3;
	public final static int PICTURE_TOTAL_COUNT = 10000;
	public final static int PICTURE_COUNT_PER_LOAD = 20;
	public final static int HANDLER_WHAT = 1;
	public final static int MESSAGE_DELAY = 200;
}

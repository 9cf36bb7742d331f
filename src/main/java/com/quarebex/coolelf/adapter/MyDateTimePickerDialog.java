package com.quarebex.coolelf.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Picks a date (a child's birthday) with a date picker; "确定" hands the year, the month counted
 * from 1 and the day of the month to the listener, "取消" closes without a call.
 */
public class MyDateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	private final DatePicker datePicker;
	private final OnDateTimeSetListener listener;

	public MyDateTimePickerDialog(Context context, OnDateTimeSetListener listener) {
		super(context);
		this.listener = listener;
		datePicker = new DatePicker(context);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && listener != null) {
			datePicker.clearFocus();
			listener.onDateTimeSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
		}
	}
}

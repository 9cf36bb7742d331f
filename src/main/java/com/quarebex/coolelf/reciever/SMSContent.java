package com.quarebex.coolelf.reciever;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store (the screens register it on content://sms/): when it changes, the newest
 * message of the inbox is read and the verification code in it (its first run of six digits) is
 * put into the code field.
 */
public class SMSContent extends ContentObserver {
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
	private Activity activity;
	private EditText codeText;

	public SMSContent(Activity activity, Handler handler, EditText codeText) {
		super(handler);
		this.activity = activity;
		this.codeText = codeText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				Matcher code = CODE.matcher(body == null ? "" : body);
				if (code.find()) {
					codeText.setText(code.group());
					codeText.setSelection(codeText.getText().length());
				}
			}
		} finally {
			cursor.close();
		}
	}
}

/*
 * Shows phone-number rows from the device contacts in a list, as the display name and the number
 * column. Typed text filters them by name prefix on a background thread. convertToString supplies
 * the name when a row is chosen.
 */
package com.quarebex.coolelf.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.FriendAddressBookActivity;

public class SearchFriendAdapter extends CursorAdapter {
	private ContentResolver mContent;
    /**
     * The resolver is kept so that runQueryOnBackgroundThread can query contacts without a
     * context.
     */
    public SearchFriendAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContent = context.getContentResolver();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	TextView textName = (TextView) view.findViewById(R.id.name);
		TextView textNumber = (TextView) view.findViewById(R.id.info);
		// The cursor must contain the "display_name" and "data1" columns, or getColumnIndexOrThrow
		// throws IllegalArgumentException. runQueryOnBackgroundThread gets its columns from
		// FriendAddressBookActivity.PEOPLE_PROJECTION.
		textName.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
		textNumber.setText(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The new view is filled here directly; the CursorAdapter framework also calls bindView
		// for it.
		View view = inflater.inflate(R.layout.item_addressbook_list, null);
		TextView textName = (TextView) view.findViewById(R.id.name);
		TextView textNumber = (TextView) view.findViewById(R.id.info);
		textName.setText(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
		textNumber.setText(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
		return view;
    }

    @Override
    public String convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	Cursor cursor;
        // A filter query provider, if set, takes over completely and the built-in name filter is
        // skipped.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        StringBuilder buffer = null;
        String[] args = null;
        if (constraint != null) {
            buffer = new StringBuilder();
            buffer.append("UPPER(");
            buffer.append("display_name");
            buffer.append(") GLOB ?");
            // The match ignores case and is by prefix: both the name and the constraint are
            // upper-cased, and "*" is appended. For example, "ab" becomes "AB*", which matches
            // "Abby".
            args = new String[] { constraint.toString().toUpperCase() + "*" };
        }

        // A null constraint sends a null selection and null arguments, so every phone row is
        // returned.
        cursor = mContent.query(
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        		FriendAddressBookActivity.PEOPLE_PROJECTION,buffer == null ? null : buffer.toString(), args, "");
        return cursor;
    }
}

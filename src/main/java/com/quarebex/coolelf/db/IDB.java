/*
 * Converts between a bean of type T and ContentValues or a Cursor.
 */
package com.quarebex.coolelf.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDB<T> {
	public ContentValues beanToValues();

	public T cursorToBean(Cursor cursor);

	public ContentValues beanToValues(T bean);

}

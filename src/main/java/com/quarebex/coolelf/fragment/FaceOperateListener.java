/*
 * Applies emoji panel actions to the comment text box: a selected emoji span is appended, and a
 * delete removes text just before the cursor.
 */
package com.quarebex.coolelf.fragment;

import android.text.SpannableString;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class FaceOperateListener implements SelectFaceHelper.OnFaceOprateListener
{
	final ImageDetailFragment fragment;
	
	FaceOperateListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onFaceSelected(SpannableString spanEmojiStr)
	{
		if (spanEmojiStr != null)
		{
			fragment.content_describe.append(spanEmojiStr);
		}
	}
	
	@Override
	public void onFaceDeleted() 
	{
		int selection = fragment.content_describe.getSelectionStart();
		String text = fragment.content_describe.getText().toString();

		// With the cursor at 0 there is nothing to delete.
		if (selection > 0)
		{
			String text2 = text.substring(selection - 1, selection);

			// If the character before the cursor is "]", the whole token back to the nearest "["
			// is removed, so "ab[smile]|" loses "[smile]". Otherwise, or when no "[" exists, only
			// one character is deleted.
			if ("]".equals(text2)) {
				int start = text.lastIndexOf("[", selection - 1);
				int end = selection;
				if (start >= 0) {
					fragment.content_describe.getText().delete(start, end);
					return;
				}
			}
			fragment.content_describe.getText().delete(selection - 1, selection);
		}
	}
}

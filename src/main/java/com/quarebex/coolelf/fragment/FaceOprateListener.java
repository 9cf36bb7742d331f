/*
 * Edits the comment box for the face picker. A chosen emoji span is appended at the end of the
 * text, and a delete removes either the character before the cursor or a whole bracketed tag.
 */
package com.quarebex.coolelf.fragment;

import android.text.SpannableString;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class FaceOprateListener implements SelectFaceHelper.OnFaceOprateListener {
	final SquareAdDetailFragment fragment;

	FaceOprateListener(SquareAdDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void onFaceSelected(SpannableString spanEmojiStr) {
		if (null != spanEmojiStr)
			fragment.content_describe.append(spanEmojiStr);
	}

	public void onFaceDeleted() {
		int selection = fragment.content_describe.getSelectionStart();
		String text = fragment.content_describe.getText().toString();
		// A cursor at 0, or -1 when there is no selection, deletes nothing.
		if (selection > 0) {
			String text2 = text.substring(selection - 1, selection);

			if ("]".equals(text2)) {
				// remove the whole emoji tag ending at the cursor
				int start = text.lastIndexOf("[", selection - 1);
				int end = selection;
				if (start < 0)
					start = selection - 1;

				fragment.content_describe.getText().delete(start, end);
			} else {
				fragment.content_describe.getText().delete(selection - 1, selection);
			}
		}
	}
}

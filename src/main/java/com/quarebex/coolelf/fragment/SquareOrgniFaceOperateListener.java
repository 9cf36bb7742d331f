/*
 * Connects the emoji picker to the comment text field: a chosen emoji span is appended at the end
 * of the text, and a delete press removes text just before the cursor.
 */
package com.quarebex.coolelf.fragment;

import android.text.SpannableString;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;

class SquareOrgniFaceOperateListener implements SelectFaceHelper.OnFaceOprateListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniFaceOperateListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onFaceSelected(final SpannableString spanEmojiStr) {
        if (spanEmojiStr != null) {
            this.fragment.content_describe.append(spanEmojiStr);
        }
    }
    
    public void onFaceDeleted() {
        final int selection = this.fragment.content_describe.getSelectionStart();
        final String text = this.fragment.content_describe.getText().toString();
        // At the start of the field (selection 0), or with no cursor (selection -1), nothing is
        // deleted.
        if (selection > 0) {
            final String lastChar = text.substring(selection - 1, selection);
            // an emoji tag "[...]" ending at the cursor is removed as a whole
            final int start = text.lastIndexOf("[", selection - 1);
            // For "hi[smile]" with the cursor at 9, lastChar is "]" and start is 2, so characters
            // 2 to 9 are removed. For "hi" with the cursor at 2, only "i" is removed.
            if ("]".equals(lastChar) && start >= 0) {
                final int end = selection;
                this.fragment.content_describe.getText().delete(start, end);
            }
            else {
                this.fragment.content_describe.getText().delete(selection - 1, selection);
            }
        }
    }
}

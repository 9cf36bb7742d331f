/*
 * Applies emoji picker actions to the comment text box. A chosen emoji span is appended at the end
 * of the text. Delete removes the character before the cursor or, when that character is ']', the
 * whole bracketed emoji code back to the nearest '['.
 */
package com.quarebex.coolelf.fragment;

import android.text.SpannableString;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;

class ActiveDetailFaceOperateListener implements SelectFaceHelper.OnFaceOprateListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailFaceOperateListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFaceSelected(SpannableString spanEmojiStr) {
        if (spanEmojiStr != null) {
            fragment.content_describe.append(spanEmojiStr);
        }
    }

    @Override
    public void onFaceDeleted() {
        int selection = fragment.content_describe.getSelectionStart();
        String text = fragment.content_describe.getText().toString();
        // A selection of 0, or -1 when there is no cursor, means nothing precedes the cursor, so
        // nothing is deleted.
        if (selection > 0) {
            // 光标前是表情结尾时整段删除表情代码
            String text2 = text.substring(selection - 1, selection);
            if ("]".equals(text2)) {
                // Example: for the text "hi[smile]" with the cursor at 9, '[' is found at 2, and
                // indices 2 to 9 are deleted, leaving "hi". If there is no '[' before the cursor,
                // only the ']' is removed.
                int start = text.lastIndexOf("[", selection - 1);
                if (start < 0) start = selection - 1;
                int end = selection;
                fragment.content_describe.getText().delete(start, end);
            } else {
                fragment.content_describe.getText().delete(selection - 1,
                        selection);
            }
        }
    }
}

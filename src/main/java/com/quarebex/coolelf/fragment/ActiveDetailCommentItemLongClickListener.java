/*
 * Remembers which comment row was long-pressed by storing its list position on the fragment. The
 * context menu and delete listeners later read that position and subtract one. Returning false
 * leaves the event unconsumed, so the list can go on to show the context menu.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

//长按删除：记录长按的位置
class ActiveDetailCommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailCommentItemLongClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        fragment.onLongClickPosition = position;
        return false;
    }
}

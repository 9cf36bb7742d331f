/*
 * Handles a tap on a comment row. A comment whose state is "-1" is resent through Comment_Send: as
 * text if it has a message, otherwise as voice. A comment with no state, written by a child other
 * than the current default child, turns the input into a reply to it. This stores answer, pid,
 * to_user_id and to_child_id on the fragment for ActiveDetailCommentHandler to read.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.utils.PublicUtils;

class ActiveDetailCommentItemClickListener implements AdapterView.OnItemClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailCommentItemClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // List row positions are one ahead of comment_list indices; position 0 is the header row.
        if (position < 1) {
            return;
        }
        CommentaryInfo cinfo = imageInfo.comment_list
                .get(position - 1);
        // A non-empty state other than "-1" does nothing. Tapping a comment from the current
        // default child sets no reply either.
        if (!PublicUtils.isEmpty(cinfo.state)) {
            if (cinfo.state.equals("-1")) {
                if (!PublicUtils.isEmpty(cinfo.message)) {
                    fragment.showText("重新发送");
                    fragment.Comment_Send(cinfo, true);
                } else {
                    fragment.showText("重新发送");
                    fragment.Comment_Send(cinfo, false);
                }
            }
        } else {
            if (!fragment.spUtile.getChildDefaultId().equals(
                    cinfo.child_id)) {
                // isResponsing is what ActiveDetailResponseToggleClickListener checks to put the
                // input back into text mode later.
                fragment.alternative.setChecked(true);
                fragment.isResponsing = true;

                if (!fragment.shadow.isShown()) {
                    fragment.shadow.setVisibility(View.VISIBLE);
                }
                fragment.answer = cinfo.owner_name;
                fragment.pid = cinfo.id;
                fragment.to_user_id = cinfo.user_id;
                fragment.to_child_id = cinfo.child_id;

                fragment.content_describe.setHint("回复"
                        + cinfo.owner_name + ":");
            }
        }

    }
}

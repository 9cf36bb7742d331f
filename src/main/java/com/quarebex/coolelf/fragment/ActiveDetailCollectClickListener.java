/*
 * Toggles the collection state of one image when its button is tapped. Based on the image's
 * is_collect flag, it swaps the button background and asks the fragment to cancel or add the
 * collection for the current user.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailCollectClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailCollectClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onClick(View v) {
        // A null is_collect means no request is sent and the background is left as it was. Only
        // the exact string "1" counts as collected, so any other value, including an empty one,
        // takes the add branch.
        if(imageInfo.is_collect != null){
            if(imageInfo.is_collect.equals("1")){
                fragment.collection_color.setBackgroundResource(R.drawable.collection);
                fragment.cancleCollection(false, imageInfo.img_id, fragment.spUtile.getUserId());
            }else{
                fragment.collection_color.setBackgroundResource(R.drawable.collection_h);
                fragment.addCollection(false, imageInfo.img_id, fragment.spUtile.getUserId());
            }
        }

    }
}

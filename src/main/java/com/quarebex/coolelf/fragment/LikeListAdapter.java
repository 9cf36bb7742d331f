/*
 * Binds each like entry to a row by loading the liker's face into a circular image view.
 */
package com.quarebex.coolelf.fragment;

import android.content.Context;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class LikeListAdapter extends ICommontAdapter<LikeInfo>{
    final ImageDetailFragment fragment;
    LikeListAdapter(ImageDetailFragment fragment, Context context, int layoutId)
    {
        super(context, layoutId);
        this.fragment = fragment;
    }
    @Override
    public void convertData(ViewHolder item, LikeInfo likeinfo)
    {
        // A null or empty face value skips loading.
        if(likeinfo.user_face != null && !"".equals(likeinfo.user_face))
        {
            // Values starting with "http" are used as they are. Other values are treated as paths
            // and prefixed with a fixed host, so "/f/a.jpg" becomes the host followed by
            // "/f/a.jpg".
            if(likeinfo.user_face.startsWith("http"))
            {
                item.setCircleImageResource(R.id.fav_user_face, likeinfo.user_face);
            } else {
                item.setCircleImageResource(R.id.fav_user_face, "http://www.album-host.example" + likeinfo.user_face);
            }
        }
    }
}

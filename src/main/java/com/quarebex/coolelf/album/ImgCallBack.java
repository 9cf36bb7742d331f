/*
 * Callback that hands an implementer an ImageView, a Bitmap meant for it and an id string.
 */
package com.quarebex.coolelf.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView iv,Bitmap bitmap,String id);
}

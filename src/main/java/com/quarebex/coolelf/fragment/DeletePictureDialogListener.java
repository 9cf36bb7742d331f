/*
 * Confirms picture deletion from a dialog by starting the fragment's network task with the
 * "deletePicture" action, the current image id and the user id.
 */
package com.quarebex.coolelf.fragment;

import android.content.DialogInterface;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class DeletePictureDialogListener implements DialogInterface.OnClickListener
{
	 final ImageDetailFragment fragment;
	 
	 DeletePictureDialogListener(ImageDetailFragment fragment)
	 {
		 this.fragment = fragment;
	 }
    @Override
	public void onClick(DialogInterface dialog, int which)
    {
    	// The button index is not checked.
    	fragment.new NetSycTask(fragment.mContext, "deletePicture").execute(fragment.imageInfoItem.id,fragment.spUtile.getUserId());
	}	
 }

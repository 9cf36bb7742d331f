/*
 * On a click, unchecks the fragment's emoji toggle when it is checked, and otherwise does nothing.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 表情切换键盘点击事件,表情更换键盘的时候隐藏添加工具条*/
class EmojiToggleClickListener implements android.view.View.OnClickListener
{
	final ImageDetailFragment fragment;
	
	EmojiToggleClickListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(View arg0)
	{
		if (fragment.alternative_emojicon.isChecked())
		{
			// Unchecking fires the toggle's checked-change listener, if one is set.
			fragment.alternative_emojicon.setChecked(false);
		}
	}
}

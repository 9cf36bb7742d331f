/*
 * Last-item listener for the same-work list; its callback has an empty body, so reaching the end
 * of the list loads nothing by itself.
 */
package com.quarebex.coolelf.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AuthorWorkSameWorkLastItemListener
        implements PullToRefreshBase.OnLastItemVisibleListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkSameWorkLastItemListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onLastItemVisible()
    {
    }
}

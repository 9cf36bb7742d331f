package com.quarebex.coolelf.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$5
        implements PullToRefreshBase.OnLastItemVisibleListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$5(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Reaching the last item triggers nothing; more items load only through the refresh listener.
     */
    public void onLastItemVisible()
    {
    }
}

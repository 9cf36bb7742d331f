/*
 * Moves the fragment's image pager to a page named in a broadcast. For the action
 * "ActiveDetailFragment", it reads the int extra curItem, which defaults to 0 when absent, and
 * makes that page current.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActiveDetailImageChangeReceiver extends BroadcastReceiver {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailImageChangeReceiver(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ActiveDetailFragment")) {
            int curItem = intent.getIntExtra("curItem", 0);
            fragment.imageViewPager.setCurrentItem(curItem);
        }

    }
}

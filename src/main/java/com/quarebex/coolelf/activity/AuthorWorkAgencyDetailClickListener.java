/*
 * Opens the agency detail screen for the work shown in the detail fragment, passing the work's
 * owner and child ids as extras.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;

class AuthorWorkAgencyDetailClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkAgencyDetailClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      // The ids are read from the fragment's item at click time, not when the listener is built.
      Intent i = new Intent(this.fragment.mContext, AgencyDetailActivity.class);
      i.putExtra("owner_id", this.fragment.item.owner_id);
      i.putExtra("child_id", this.fragment.item.child_id);
      this.fragment.startActivity(i);
    }
}

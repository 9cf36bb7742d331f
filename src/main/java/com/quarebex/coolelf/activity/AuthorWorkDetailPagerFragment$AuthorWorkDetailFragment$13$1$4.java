package com.quarebex.coolelf.activity;

class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$4
        implements Runnable
{
    final AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$4(AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer) {
        this.outer = outer;
    }

    /**
     * Preparing callback: the animation already starts while the audio is still being prepared.
     */
    public void run()
    {
      this.outer.startAnim();
    }
}

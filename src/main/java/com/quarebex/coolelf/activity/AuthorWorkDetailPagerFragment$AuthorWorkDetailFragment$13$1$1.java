package com.quarebex.coolelf.activity;

class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$1
        implements Runnable
{
    final AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$1(AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer) {
        this.outer = outer;
    }

    /**
     * Start callback: runs through the play view's queue, so the animation starts on the UI
     * thread.
     */
    public void run()
    {
      this.outer.startAnim();
    }
}

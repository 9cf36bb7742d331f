package com.quarebex.coolelf.activity;

class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$2
        implements Runnable
{
    final AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$2(AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer) {
        this.outer = outer;
    }

    /**
     * Pause callback: stops the play animation, posted through the play view's queue onto the UI
     * thread.
     */
    public void run()
    {
      this.outer.outer.fragment.first_anim.stop();
    }
}

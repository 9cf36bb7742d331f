package com.quarebex.coolelf.activity;

class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$3
        implements Runnable
{
    final AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$3(AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1 outer) {
        this.outer = outer;
    }

    /**
     * End callback: stops the looping play animation once playback finishes, again via the play
     * view's queue.
     */
    public void run()
    {
      this.outer.outer.fragment.first_anim.stop();
    }
}

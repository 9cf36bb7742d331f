/*
 * Runnable that, when it runs, stops the fragment's first_anim, reached through the runner's
 * controller.
 */
package com.quarebex.coolelf.fragment;

class FirstAnimStopDelayedRunnable implements Runnable
{
	final FirstAnimRunner runner;
	
	FirstAnimStopDelayedRunnable(FirstAnimRunner runner)
	{
		this.runner = runner;
	}
	
	@Override
	public void run()
	{
		runner.controller.fragment.first_anim.stop();
	}
}

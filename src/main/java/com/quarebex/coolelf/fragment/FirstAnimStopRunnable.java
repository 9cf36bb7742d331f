/*
 * Runnable that stops the fragment's first_anim through the runner's controller.
 */
package com.quarebex.coolelf.fragment;

class FirstAnimStopRunnable implements Runnable
{
	final FirstAnimRunner runner;
	
	FirstAnimStopRunnable(FirstAnimRunner runner)
	{
		this.runner = runner;
	}
	
	@Override
	public void run()
	{
		runner.controller.fragment.first_anim.stop();
	}
}

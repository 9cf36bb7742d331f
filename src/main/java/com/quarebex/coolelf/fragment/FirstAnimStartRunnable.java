/*
 * Runnable that starts the first animation through the given runner when posted.
 */
package com.quarebex.coolelf.fragment;

class FirstAnimStartRunnable implements Runnable
{
	final FirstAnimRunner runner;
	
	FirstAnimStartRunnable(FirstAnimRunner runner)
	{
		this.runner = runner;
	}
	
	@Override
	public void run()
	{
		runner.startAnim();
	}
}

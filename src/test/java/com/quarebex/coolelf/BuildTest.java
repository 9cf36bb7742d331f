package com.quarebex.coolelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application and aapt's resources reach Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void appAndResourcesLoad() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof IApplication);
		assertEquals("CoolElf", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}

package com.calnonor.qlauncher;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void manifestStartsTheLauncherApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
		assertSame(RuntimeEnvironment.getApplication(), LauncherApplication.getInstance());
	}
}

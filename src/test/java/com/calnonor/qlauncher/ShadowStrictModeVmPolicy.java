package com.calnonor.qlauncher;

import android.os.StrictMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric drops each test's application with its providers' open databases, which a device
 * never does; the finalizer then reports them as leaked. WeatherManager installs a VM policy that
 * kills the process on a leaked SQLite object, so under the tests the VM policy is not installed.
 * Named in robolectric.properties.
 */
@Implements(StrictMode.class)
public class ShadowStrictModeVmPolicy {
	@Implementation
	protected static void setVmPolicy(StrictMode.VmPolicy policy) {
	}
}

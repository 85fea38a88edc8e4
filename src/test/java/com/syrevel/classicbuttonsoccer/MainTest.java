/*
 * Checks that the app's launcher intent names Main, and that Main, built under Robolectric and
 * taken through create, start and resume, ends resumed.
 */
package com.syrevel.classicbuttonsoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	@Test
	public void launcherIntentStartsMain()
	{
		// getLaunchIntentForPackage returns null when no launcher activity is declared, and the
		// next line would then throw.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.syrevel.classicbuttonsoccer");
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// isResumed is hidden from the SDK, so it is called by reflection.
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(main, "isResumed"));
	}
}

/*
 * Walks the launch path: WelcomeActivity finishes within the 2000 ms the test passes and starts
 * GuideActivity or MainActivity, according to the stored guide state; the guide moves on to home
 * once its pages have run, unless back is pressed.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {
	private Activity followSplash() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.pass(2000);
		assertTrue(welcome.isFinishing());
		return Host.next(welcome);
	}

	@Test
	public void firstRunShowsTheGuideThenHome() {
		settings().putGuideState(false);
		MyApplication.getInstance().netGuideData();
		Host.waitFor("guide pages", () -> MyApplication.getInstance().getGuideData().size() > 0);
		Activity guide = followSplash();
		assertEquals(GuideActivity.class, guide.getClass());
		assertTrue(settings().getGuideState());
		// Allows 2000 ms for each guide page plus a 500 ms margin, after which home must have been
		// started.
		Host.pass(2000 * MyApplication.getInstance().getGuideData().size() + 500);
		assertEquals(MainActivity.class, Host.next(guide).getClass());
	}

	@Test
	public void backOnTheGuideOpensNoHome() {
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		// Back and a full teardown, followed by more than the guide's whole run time: no screen
		// may follow.
		guide.get().onBackPressed();
		guide.pause().stop().destroy();
		Host.pass(2000 * MyApplication.getInstance().getGuideData().size() + 2500);
		assertNull(Host.next(guide.get()));
	}

	@Test
	public void afterTheGuideTheSplashOpensHome() {
		settings().putGuideState(true);
		assertEquals(MainActivity.class, followSplash().getClass());
	}
}

package com.quatator.fengrenyuan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.common.AppContent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: a fresh server replacement for each test, the device set up as the start
 * does, and the steps that many jobs begin with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startHost() {
		Host.startServer();
		Host.device();
		MyApplication.clearData();
	}

	@After
	public void stopHost() {
		Host.stopServer();
	}

	protected static AppContent settings() {
		return AppContent.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logs in through LoginActivity as a seeded user. */
	protected static void login() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tv_username_wl)).setText("小编");
		((EditText) login.findViewById(R.id.tv_password_wl)).setText("editor123");
		login.findViewById(R.id.btn_login_wl).performClick();
		Host.waitFor("login", () -> login.isFinishing());
		assertTrue(settings().getLoginState());
	}

	/** MainActivity with its home feed loaded. */
	protected static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feed(main);
		Host.waitFor("the home feed", () -> rows(list) > 0);
		return main;
	}

	protected static ListView feed(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/** Rows of a list that are not headers or footers. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

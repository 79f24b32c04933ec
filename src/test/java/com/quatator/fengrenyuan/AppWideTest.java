/*
 * Checks behaviour that belongs to no single screen: the double back press, push broadcasts, the
 * device report sent at start, and ResultCallBack's handling of failures. send() runs one HttpUtil
 * request and waits until ResultCallBack's own handling is done. topActivity() sets what the
 * activity manager reports as the top of the task.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.common.ResultCallBack;
import com.common.Utils;
import com.http.HttpUtil;
import com.stub.server.StubServer;

import host.Host;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class AppWideTest extends AppTest {
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", toast());
		// 2100 ms is past the two-second window, so the next press counts as a first press again:
		// another toast and no exit.
		Host.pass(2100);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// This press follows the last with no time passed, so the app finishes and kills its own
		// process.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void openedNotificationOpensHomeWithItsTid() {
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED }) {
			// All four actions carry the same tid extra; only the opened-notification one may
			// start an activity, and it must be MainActivity with that tid.
			app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"tid\":\"3\"}"));
			Host.pass(100);
			Intent started = shadowOf(app()).getNextStartedActivity();
			if (action != JPushInterface.ACTION_NOTIFICATION_OPENED) {
				assertNull(action, started);
			} else {
				assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
				assertEquals("3", started.getStringExtra("tid"));
			}
		}
	}

	@Test
	public void startSendsDeviceAndPhoneInfo() throws Exception {
		StubServer server = Host.startServer();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Start sends two device reports in no fixed order, so they are told apart by whether they
		// have the dsdk key.
		Host.waitFor("device info", () -> server.devices().size() == 2);
		List<JSONObject> sent = server.devices();
		JSONObject phone = sent.get(0).has("dsdk") ? sent.get(0) : sent.get(1);
		JSONObject collect = sent.get(0).has("dsdk") ? sent.get(1) : sent.get(0);
		assertEquals("35", phone.getString("dsdk"));
		assertEquals("1.0", phone.getString("dappversion"));
		assertEquals("-1", phone.getString("dlac"));
		assertEquals("1.0", collect.getString("appno"));
		// Without a cell location the phone info reports dlac as 0.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
		assertEquals("0", Utils.getPhoneInfo(app()).get("dlac"));
	}

	private static ResultCallBack send(Function<ResultCallBack, Integer> request) {
		// An array so the anonymous class can set the flag that the wait reads.
		boolean[] done = { false };
		ResultCallBack cb = new ResultCallBack(app()) {
			@Override
			public void onSuccess(String result) {
				// super runs first, so mStatus and any toast are settled before the wait ends; the
				// request call itself must return 0.
				super.onSuccess(result);
				done[0] = true;
			}
		};
		assertEquals(0, (int) request.apply(cb));
		Host.waitFor("the reply", () -> done[0]);
		return cb;
	}

	private static void topActivity(Class<?> cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), cls);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void resultCallBackTellsFailuresAndSendsABadTokenToLogin() {
		// A plain request succeeds, while a refused login leaves mStatus false and toasts the
		// refusal.
		assertTrue(send(cb -> HttpUtil.netAbout(cb)).mStatus);
		ResultCallBack bad = send(cb -> HttpUtil.netLogin("小编", "wrong", cb));
		assertFalse(bad.mStatus);
		assertEquals("用户名或密码错误", toast());

		login();
		// The login class is static state in ResultCallBack, so the finally block resets it for
		// later tests.
		ResultCallBack.setmLogin(LoginActivity.class);
		try {
			topActivity(LoginActivity.class);
			// With the login screen already on top, a stale token neither opens it again nor logs
			// the user out.
			send(cb -> HttpUtil.netFavList("stale", 1, cb));
			assertNull(shadowOf(app()).getNextStartedActivity());
			assertTrue(settings().getLoginState());

			topActivity(MainActivity.class);
			assertFalse(send(cb -> HttpUtil.netFavList("stale", 1, cb)).mStatus);
			assertEquals("登录已失效，请重新登录", toast());
			// With another screen on top, the stale token toasts, opens the login screen and
			// clears the login state and token.
			Intent next = shadowOf(app()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertFalse(settings().getLoginState());
			assertEquals("", settings().getToken());
		} finally {
			ResultCallBack.setmLogin(null);
		}
	}
}

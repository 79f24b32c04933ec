/*
 * Drives the login, register and Weibo sign-in screens against the server replacement that each
 * test starts. It checks the local field checks made before anything is sent, the refusal toasts,
 * and what a sign-in leaves in the settings and the application. weibo() fires the redirect that
 * the sign-in web view intercepts.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {
	/**
	 * The error views in the order the register form checks its fields; the register test walks
	 * them by index.
	 */
	private static final int[] ERRORS = { R.id.tv_username_error, R.id.tv_password_error,
			R.id.tv_password2_error, R.id.tv_email_error };

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The error view shown is this one alone. */
	private static void onlyError(Activity a, int id) {
		// The named view must be VISIBLE and every other one INVISIBLE, not GONE.
		for (int e : ERRORS) {
			assertEquals(e == id ? View.VISIBLE : View.INVISIBLE, a.findViewById(e).getVisibility());
		}
	}

	/** Stored and logged in, with the server's token. */
	private static void signedIn(Activity a, String name) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(settings().getLoginState());
		// Only the start is compared, so the stored nickname may run past the typed name.
		assertTrue(settings().getNickname().startsWith(name));
		assertFalse(settings().getToken().isEmpty());
		// The settings and MyApplication must hold the same non-empty token.
		assertEquals(settings().getToken(), MyApplication.getUserToken(a));
	}

	@Test
	public void loginChecksItsFieldsAndStaysWhenRefused() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View btn = a.findViewById(R.id.btn_login_wl);
		btn.performClick();
		assertEquals("用户名不能为空", toast());
		type(a, R.id.tv_username_wl, "小编");
		btn.performClick();
		assertEquals("密码不能为空", toast());
		assertNull(ShadowDialog.getLatestDialog()); // nothing sent: no loading dialog
		type(a, R.id.tv_password_wl, "wrong");
		btn.performClick();
		// The wrong password does reach the server; after the refusal toast the screen stays open
		// and nobody is logged in.
		Host.waitFor("the refusal", () -> "登录失败".equals(toast()));
		assertFalse(a.isFinishing());
		assertFalse(settings().getLoginState());
	}

	@Test
	public void loginStoresTheUserAndReturnsOk() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.tv_username_wl, "路人甲");
		type(a, R.id.tv_password_wl, "passer123");
		a.findViewById(R.id.btn_login_wl).performClick();
		Host.waitFor("login", a::isFinishing);
		signedIn(a, "路人甲");
	}

	@Test
	public void registerChecksEachFieldInOrderThenTheServerRefusesATakenName() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View btn = a.findViewById(R.id.btn_registerer);
		int[] fields = { R.id.tv_username, R.id.tv_password, R.id.tv_password2, R.id.tv_email };
		String[] values = { "小编", "pw1", "pw1", "a@b.cn" };
		// Each pass clicks with field i still empty, expects only error i, then fills the field;
		// after four passes every field holds a valid value.
		for (int i = 0; i < 4; i++) {
			btn.performClick(); // stops at the first empty field
			onlyError(a, ERRORS[i]);
			type(a, fields[i], values[i]);
		}
		// A differing second password is caught locally and shows that field's error.
		type(a, R.id.tv_password2, "pw2");
		btn.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_password2_error).getVisibility());
		assertNull(ShadowDialog.getLatestDialog()); // the passwords differ: nothing sent
		type(a, R.id.tv_password2, "pw1");
		btn.performClick();
		// The first name typed is the one AppTest.login uses, so the server already has it and
		// refuses the registration.
		Host.waitFor("the refusal", () -> "用户名已被注册".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(settings().getLoginState());
	}

	@Test
	public void registerStoresTheUserAndOpensHome() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(a, R.id.tv_username, "新人");
		type(a, R.id.tv_password, "pw1");
		type(a, R.id.tv_password2, "pw1");
		type(a, R.id.tv_email, "a@b.cn");
		a.findViewById(R.id.btn_registerer).performClick();
		Host.waitFor("home", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		signedIn(a, "新人");
	}

	/** Weibo's redirect with a code, until the screen ends. */
	private static AuthActivity weibo() {
		AuthActivity a = Robolectric.buildActivity(AuthActivity.class).setup().get();
		WebView web = a.findViewById(R.id.wv_web);
		// The client must claim the redirect carrying a code, returning true, which starts the
		// code exchange.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.sharesdk.cn?code=abc"));
		Host.waitFor("sign-in", a::isFinishing);
		return a;
	}

	@Test
	public void weiboRedirectWithACodeSignsIn() {
		signedIn(weibo(), "微博用户");
	}

	@Test
	public void weiboSignInEndsWithAnErrorWhenTheExchangeFails() {
		// With the server gone before the redirect, the exchange fails: the screen still finishes,
		// but cancelled and with a failure toast.
		Host.stopServer();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(weibo()).getResultCode());
		assertEquals("授权失败", toast());
	}
}

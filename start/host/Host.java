package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.stub.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android does on a device, here under Robolectric: the server replacement
 * on the configured address, the device's telephony state, the main looper's clock and the start
 * of the activities that the app asks for. The app's own classes do the rest.
 */
public final class Host {
	private static StubServer sServer;

	private Host() {
	}

	/** Starts the server replacement, with fresh state, on the port of the app's server_url. */
	public static StubServer startServer() {
		stopServer();
		try {
			sServer = StubServer.start(StubServer.configuredPort());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return sServer;
	}

	/** The device's own state that the app reads: here, a GSM cell. */
	public static void device() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCellLocation(new GsmCellLocation());
	}

	public static void stopServer() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	/** Runs the main looper, and the replies that reach it, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** Moves the main looper's clock on by ms, a step at a time, so that timers and replies run. */
	public static void pass(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(5);
		}
	}

	/** Starts the activity that the given one asked for last, as Android would; null if none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

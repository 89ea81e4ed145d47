package com.landemex.share;

import com.landemex.share.observer.ObserverManager;
import com.landemex.share.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: starts the stand-in server once (per JVM / Robolectric sandbox),
 * points the app at it through the system property share.server, and puts its state back to the
 * seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.shared();
		System.setProperty("share.server", server.address());
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
		// Screens of earlier tests are never destroyed, so they would stay in the app's observer
		// list (a static singleton) and answer this test's notifications with requests of their own.
		Field observers = ObserverManager.class.getDeclaredField("instance");
		observers.setAccessible(true);
		observers.set(null, null);
	}

	/** Lets the requests this test started answer here, not inside the next test. */
	@After
	public void finishRequests() throws Exception {
		Thread.sleep(100);
		waitUntil(server::idle, 3000);
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (true) or 5 s pass (false). */
	public static boolean waitUntil(BooleanSupplier condition) {
		return waitUntil(condition, 5000);
	}

	/**
	 * The app's HTTP calls answer on a background thread and post back to the main looper, so this
	 * runs the main looper's posted tasks between short sleeps.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts of the shown TextViews under v, joined by " | ". */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.isShown() && v instanceof TextView) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}
}

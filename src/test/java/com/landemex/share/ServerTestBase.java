/*
 * Gives the Robolectric tests one shared server and the helpers they use to drive the app's
 * screens. startServer runs once per class and publishes the server's address in the share.server
 * property. Before each test, resetServer puts the server's data back and drops the observer
 * singleton. After each test, finishRequests drains the work that is still running. Since the app
 * answers HTTP on a background thread and posts back to the main looper, waitUntil is the loop the
 * other helpers rely on: it runs posted tasks until a condition holds. The rest open activities,
 * read texts and find dialogs.
 */
package com.landemex.share;

import com.google.gson.JsonObject;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.server.StubServer;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
		// Must be set before any test builds an activity, since the app is pointed at the server
		// through this property.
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
		// The first sleep lets requests just started reach the server before idle is checked. The
		// last sleep and the idle run the callbacks posted for their answers. The wait's result is
		// ignored, so after 3 s the test ends anyway.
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
		// The condition is checked before the deadline, so it is tried at least once even with a
		// timeout of 0. Timing out or being interrupted gives false rather than an exception.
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

	/** Logs the seed user (phone 13800138000) in, the token saved as LoginActivity saves it; the user's state. */
	public static JsonObject logIn() {
		// Saves under the user key "token" the token the server hands out for that phone.
		SharePreferenceUtils.saveUserString("token", server.tokenFor("13800138000"), RuntimeEnvironment.getApplication());
		// The server's "users" record whose "phone" field matches, as it stands after reset.
		return server.find("users", "phone", "13800138000");
	}

	/** The activity started with the Intent (null: a plain start), set up. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen on a tab (1 home, 3 mine), as an Intent with the extra "home" opens it. */
	public static NewMainActivity main(int tab) {
		return open(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("home", tab));
	}

	/** The activity from started last, which must be of this type, set up from the Intent from built. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call takes one started Intent off the shadow's record, so it is not seen again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The class name of the activity from started last. */
	public static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The Intent of the next activity from starts, once it has started one (null after 5 s). */
	public static Intent nextIntent(Activity from) {
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local, so a one-element array carries the Intent out. The
		// condition stores what it consumed.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A user's pause before the next tap: the app keeps its GET answers 500 ms, so a reload must come later. */
	public static void pastCache() {
		try {
			// 600 ms clears the 500 ms cache with 100 ms to spare.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the TextView with this id on the screen. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		// Throws ClassCastException when the view is not a TextView, and NullPointerException when
		// no view has the id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts shown on the screen, in order, joined by " | ". */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts shown under v, in order, joined by " | " (empty ones left out). */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// A view that is not VISIBLE is skipped along with all its children, even visible ones.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// The separator goes only between entries, so "A" then "B" gives "A | B".
			out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			// Depth-first, a parent before its children and children in index order, which gives
			// the on-screen reading order "in order" refers to.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first TextView under root whose text is text, or null. */
	public static TextView withText(View root, String text) {
		// Matches the whole text exactly, case included, in the same pre-order as collect;
		// invisible views are not skipped here.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Row n of the list (or grid) as its adapter makes it (header rows count). */
	public static View row(AbsListView list, int n) {
		// Builds a fresh view with no convertView rather than returning the one on screen, so
		// clicks go through the adapter's own listeners.
		return list.getAdapter().getView(n, null, list);
	}

	/** Taps the list's last row, its "load more" footer, and lets the next page come. */
	public static void loadMore(ListView list) {
		// Assumes the footer is the adapter's last position; an empty adapter gives position -1.
		row(list, list.getAdapter().getCount() - 1).performClick();
		// Advances the looper's clock 2 s so that delayed posts for the next page run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Taps the "sure" word (tv_sure) of the latest dialog. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	/** The dialog of this type shown last. */
	public static <T extends Dialog> T dialog(Class<T> type) {
		T found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Later matches replace earlier ones, so the last shown wins. The class must be
			// exactly type; subclasses do not count.
			found = d.getClass() == type ? type.cast(d) : found;
		}
		if (found == null) {
			throw new AssertionError("no " + type);
		}
		return found;
	}

	/** Puts an app of this package (a share client: WeChat, QQ, ...) on the device. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers only a package name with the shadow package manager, enough for lookups by
		// package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}

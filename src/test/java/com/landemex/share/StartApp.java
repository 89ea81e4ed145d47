/*
 * Walks the app from its manifest launcher to the home tab, as a user would. It builds each
 * activity from the Intent the previous one started. It pumps the looper for up to 20 s of real
 * time, and taps the last clickable view once if nothing happens within 6 s. After each screen it
 * records the texts and a PNG. The walk ends when the user preference getHomeData reads "1", when
 * a screen starts nothing, or after 20 screens. say echoes every line to the console and to
 * screens.txt.
 */
package com.landemex.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run in Robolectric (not a test: surefire runs it only when named):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server, launches the launcher activity of src/main/AndroidManifest.xml, lets
 * the splash run its timers and follows each activity the app starts. For every screen it prints
 * the activity and the texts shown (also to target/screens/screens.txt) and saves
 * target/screens/NN-Activity.png. Ends once the home tab has shown the server's data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {
	private static final File DIR = new File("target/screens");
	private static final File TEXT = new File(DIR, "screens.txt");
	/**
	 * Counts screens shown; it numbers the picture files and caps the walk at 20.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		DIR.mkdirs();
		// say only appends, so the old file is removed to keep one run's lines.
		TEXT.delete();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launcher());
		boolean home = false;
		while (intent != null && !home && screens < 20) {
			// An implicit Intent names no class, so there is nothing to build.
			if (intent.getComponent() == null) {
				say("not followed (no activity named): " + intent);
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Cleared so that a screen timing out without starting anything ends the outer loop.
			intent = null;
			boolean tapped = false;
			long start = System.currentTimeMillis();
			// Real time for the splash's java.util.Timer, looper time for its CountDownTimer.
			while (System.currentTimeMillis() - start < 20000) {
				ShadowLooper.idleMainLooper();
				home = "1".equals(SharePreferenceUtils.readUser("getHomeData", activity));
				if (home) {
					// Two more seconds of looper time let the home tab finish before its picture
					// is taken.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
					break;
				}
				if ((intent = app.getNextStartedActivity()) != null) {
					break;
				}
				// A screen that goes nowhere by itself (e.g. a guide) gets one tap, as a user would.
				if (!tapped && System.currentTimeMillis() - start > 6000) {
					tapped = tap(activity.getWindow().getDecorView());
				}
				// Each round moves the looper clock 500 ms against about 100 ms of real sleep, so
				// the splash's CountDownTimer runs well ahead of real time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(100);
			}
			show(activity);
		}
		say(home ? "the home tab shows the server's data" : "stopped before the home tab showed data");
		assertTrue(home);
	}

	/** The activity with MAIN/LAUNCHER in the manifest, as a full class name. */
	private static String launcher() throws Exception {
		Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
		NodeList activities = manifest.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element a = (Element) activities.item(i);
			if (has(a, "action", "android.intent.action.MAIN") && has(a, "category", "android.intent.category.LAUNCHER")) {
				String name = a.getAttribute("android:name");
				// A name starting with "." is relative: ".Splash" in package "a.b" becomes
				// "a.b.Splash".
				return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	private static boolean has(Element e, String tag, String name) {
		NodeList list = e.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			// The default DocumentBuilderFactory is not namespace-aware, so "android:name" matches
			// the attribute's literal qualified name.
			if (name.equals(((Element) list.item(i)).getAttribute("android:name"))) {
				return true;
			}
		}
		return false;
	}

	/** Prints the screen's texts (and a showing dialog's) and saves its picture. */
	private void show(Activity activity) throws Exception {
		// The third screen of an activity named MainActivity becomes "03-MainActivity".
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		say("== screen " + name + " (" + activity.getClass().getName() + ")");
		say("   texts: " + texts(root));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog still showing and owned by this activity is printed, not one left over
		// from an earlier screen.
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			say("   dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		// A window that was never laid out has size 0, and createBitmap would throw, so it is laid
		// out at the display's size.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(DIR, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		say("   picture: " + png.getPath());
	}

	/** Clicks the last shown clickable view; true when there was one. */
	private boolean tap(View root) {
		List<View> clickable = new ArrayList<>();
		collectClickable(root, clickable);
		if (clickable.isEmpty()) {
			return false;
		}
		// The last in pre-order is the deepest, latest view in the tree, such as a bottom "skip"
		// or "enter" button.
		View v = clickable.get(clickable.size() - 1);
		say("   tap: " + (v instanceof TextView ? ((TextView) v).getText() : v.getClass().getSimpleName()));
		v.performClick();
		return true;
	}

	private static void collectClickable(View v, List<View> out) {
		// isShown also checks ancestors, so views inside a hidden parent are never tapped.
		if (!v.isShown()) {
			return;
		}
		if (v.isClickable()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectClickable(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void say(String line) {
		System.out.println(line);
		try {
			// CREATE with APPEND starts the file on the first line and adds to it after that.
			Files.write(TEXT.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}

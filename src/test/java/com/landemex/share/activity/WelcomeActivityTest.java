/*
 * Runs the start flow: the splash screen, the launch advert with its skip countdown, and the
 * first-run guide. Which path the splash takes depends on the "isFirst" guide flag and on whether
 * the server state holds "start_advert". The splash hands off on a java.util.Timer, so that step
 * is waited for in real time with nextStarted, while the advert countdown runs on the main looper
 * and is advanced with idleFor.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, launch advert with its skip countdown, first-run guide. */
public class WelcomeActivityTest extends ServerTestBase {
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/** Waits (real time, for the splash's java.util.Timer) for the next activity the app starts. */
	private Intent nextStarted(long millis) {
		// A one-element array lets the lambda keep the intent it took, since
		// getNextStartedActivity removes it from the queue.
		Intent[] next = new Intent[1];
		// The waitUntil result is not checked; a null return makes the caller's getComponent call
		// fail instead.
		waitUntil(() -> (next[0] = app.getNextStartedActivity()) != null, millis);
		return next[0];
	}

	@Test
	public void firstRunOpensGuideWhichLeadsToMainScreen() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// With no guide flag saved, the splash leads to the guide.
		assertEquals(GuideActivity.class.getName(), nextStarted(6000).getComponent().getClassName());

		GuideActivity guide = open(GuideActivity.class, null);
		guide.findViewById(R.id.btn_start).performClick();
		assertEquals(NewMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// Starting from the guide opens the main screen and saves "isFirst" as true, the flag the
		// other tests set to skip the guide.
		assertTrue(SharePreferenceUtils.readGuide("isFirst", guide));
	}

	@Test
	public void withoutAdvertGoesToMainScreenAfterTimer() {
		// With the advert removed and the flag set, only the timer leads on to the main screen.
		server.state().remove("start_advert");
		SharePreferenceUtils.saveGuide("isFirst", true, RuntimeEnvironment.getApplication());
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		assertEquals(NewMainActivity.class.getName(), nextStarted(6000).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void advertShowsSkipCountdownThenMainScreen() {
		SharePreferenceUtils.saveGuide("isFirst", true, RuntimeEnvironment.getApplication());
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		TextView jump = welcome.findViewById(R.id.tv_jump);
		// The skip label appears once the advert has loaded, allowed up to six seconds of real
		// time.
		assertTrue(waitUntil(() -> jump.getVisibility() == View.VISIBLE, 6000));
		assertTrue(jump.getText().toString().endsWith("s跳过"));
		// Six seconds of main-looper time run the countdown out, which starts the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(NewMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advertCountdownEndClosesTheSplash() {
		SharePreferenceUtils.saveGuide("isFirst", true, RuntimeEnvironment.getApplication());
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		View jump = welcome.findViewById(R.id.tv_jump);
		assertTrue(waitUntil(() -> jump.getVisibility() == View.VISIBLE, 6000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(NewMainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// The splash also finishes when the countdown ends.
		assertTrue(welcome.isFinishing());
	}
}

/*
 * Gives each Robolectric test a local ForumServer of its own, plus helpers that drive the app's
 * screens. Before each test it starts the server and points module 1 at it; that module is the
 * object in the settings list that ForumManager also reads. After each test it stops the server.
 * The helpers poll the main looper until the UI shows that a load has ended, and read or tap card
 * rows by their visible text.
 */
package com.wellaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.nyimbo.moya.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Starts the forum stand-in on a free port and points the settings' module at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	protected ApplicationContext app;
	protected ForumModule module;
	protected Properties data;
	protected ForumServer forum;

	@Before
	public void startForum() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Also makes module 1 ForumManager's current module.
		module = app.forumManager.getModule(1);
		data = ForumServer.load(ForumServer.DATA);
		// Port 0 lets the system choose a free port.
		forum = new ForumServer(0, data);
		module.url = "http://127.0.0.1:" + forum.port() + "/forum/";
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	/**
	 * Runs up to 500 rounds of about 10 ms, roughly five seconds; each round idles the main looper
	 * to deliver finished background work, and a condition still false at the end fails the test.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int n = 0; n < 500 && !condition.getAsBoolean(); n++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the app's launcher screen and waits for its first load to show. */
	protected static MainActivity launch() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		waitForCards(activity);
		return activity;
	}

	/** Waits for the account screen's load to show its cards. */
	protected static void waitForCards(Activity activity) throws InterruptedException {
		waitFor(() -> activity.findViewById(R.id.card_forum).getVisibility() == View.VISIBLE);
	}

	/** The header title, then each row's label and its value if it has one. */
	protected static List<String> card(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		List<String> texts = new ArrayList<String>();
		texts.add(((TextView) card.findViewById(R.id.card_header_title)).getText().toString());
		// Child 0 is the header, so rows start at 1; label Posts with value 1,220 gives "Posts
		// 1,220", and an empty value gives just the label.
		for (int n = 1; n < card.getChildCount(); n++) {
			String value = ((TextView) card.getChildAt(n).findViewById(R.id.row_value)).getText().toString();
			texts.add(((TextView) card.getChildAt(n).findViewById(R.id.row_label)).getText() + (value.isEmpty() ? "" : " " + value));
		}
		return texts;
	}

	protected static void tap(Activity activity, int cardId, String row) {
		ViewGroup card = activity.findViewById(cardId);
		// List index equals child index because both have the header at 0; an absent row gives -1,
		// getChildAt returns null and the click throws.
		card.getChildAt(card(activity, cardId).indexOf(row)).performClick();
	}
}

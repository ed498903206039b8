/*
 * Opens ForumStatisticsActivity against a local ForumServer and checks several things: the
 * statistics card's rows and formatting, the empty view and toasts on a refusal or a dead
 * connection, row taps, and which actions start a load. Counters are hidden or raised by editing
 * data properties before a load.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.download.nyimbo.moya.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.entity.StatisticRow;
import com.wellaren.forum.account.ForumStatisticsFragment.StatisticsListCard;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ForumStatisticsFragmentTest extends ForumTestBase {

	private ForumStatisticsActivity open(Intent intent) {
		return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	private ForumStatisticsActivity open() {
		// The id is put as a long, since getLongExtra ignores an int extra and would read 0.
		return open(new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L));
	}

	private static void waitForLoad(Activity activity) throws InterruptedException {
		// A load ends either in the card or in the empty view, so either one counts as done.
		waitFor(() -> activity.findViewById(R.id.card_statistics_stats).getVisibility() == View.VISIBLE
				|| activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rowsInTheirOrderWithGroupedDigitsAndLongValuesCut() throws Exception {
		// Hiding activeMembers removes its row; the rest keep a fixed order, and 1220 is grouped
		// as 1,220.
		data.setProperty("hiddenStatistics", "activeMembers");
		MainActivity main = launch();
		tap(main, R.id.card_forum, "Statistics");
		ForumStatisticsActivity activity = open(shadowOf(app).getNextStartedActivity());
		waitForLoad(activity);
		assertEquals(asList("Statistics", "Threads 2", "Posts 1,220", "Members 3", "Online 1", "Guests online 1"),
				card(activity, R.id.card_statistics_stats));

		ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		StatisticRow row = new StatisticRow();
		row.label = "Posts";
		row.value = "12345678901234567890123";
		// A card built directly from one row tests the cut without the forum: 23 digits show as
		// the first 19 plus three dots.
		StatisticsListCard card = fragment.new StatisticsListCard(app);
		card.entries = asList(row);
		card.init();
		((CardViewNative) activity.findViewById(R.id.card_statistics_stats)).replaceCard(card);
		assertEquals(asList("Statistics", "Posts 1234567890123456789..."), card(activity, R.id.card_statistics_stats));
	}

	@Test
	public void failureOrNoCountersShowTheEmptyViewAndOnlyTheForumsMessage() throws Exception {
		// With every counter hidden the load succeeds but has nothing to show, so the empty view
		// appears without a toast.
		data.setProperty("hiddenStatistics", "totalThreads,totalPosts,totalMembers,activeMembers,totalOnline,guestOnline");
		ForumStatisticsActivity activity = open();
		waitForLoad(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertNull(ShadowToast.getLatestToast());

		String url = module.url;
		// The socket is closed when the block ends, leaving a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			module.url = "http://127.0.0.1:" + closed.getLocalPort() + "/forum/";
		}
		activity = open();
		waitForLoad(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getLatestToast());

		module.url = url;
		// The forum refuses a session it does not know, and its message is the only toast.
		app.forumManager.sessionId = "ended";
		app.forumManager.sessionToken = "ended";
		activity = open();
		waitForLoad(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowTapToastsTheFullValue() throws Exception {
		ForumStatisticsActivity activity = open();
		waitForLoad(activity);
		// Tapping a row toasts its full value.
		tap(activity, R.id.card_statistics_stats, "Posts 1,220");
		assertEquals("1,220", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshIsIgnoredWhileALoadRunsAnd111Reloads() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ForumStatisticsActivity activity = open();
		// Clicked while the first load is still queued, so runAll finds only that one task.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Threads 2", card(activity, R.id.card_statistics_stats).get(1));

		// A new thread.news entry in data raises the thread count from 2 to 3 on the next refresh.
		data.setProperty("thread.news", "3:1");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Threads 3", card(activity, R.id.card_statistics_stats).get(1));

		data.setProperty("thread.events", "2:1");
		// Request code 111 also reloads, here bringing Threads to 4.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Threads 4", card(activity, R.id.card_statistics_stats).get(1));
	}
}

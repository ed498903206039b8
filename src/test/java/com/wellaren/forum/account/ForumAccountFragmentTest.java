/*
 * Drives the account screen that MainActivity shows against a local ForumServer and checks its
 * cards, theme, menu and the screens its rows open. Tests set config keys in data before
 * launching, or write credentials straight to ForumCredentials so the next load logs in. They then
 * reload the way MainActivity does after a sign-in. Tests that count background tasks swap
 * AsyncTask's executor for a PausedExecutorService, so nothing runs until runAll.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.download.nyimbo.moya.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.helper.ColorUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ForumAccountFragmentTest extends ForumTestBase {

	/** What MainActivity does when a sign-in or sign-up returns: a fresh account screen that loads. */
	private void reload(MainActivity activity) throws InterruptedException {
		activity.refreshNavigation();
		// The replace transaction commits asynchronously; idling runs it, so the new fragment
		// starts its load before the wait.
		shadowOf(Looper.getMainLooper()).idle();
		waitForCards(activity);
	}

	private void signInAsAlice() {
		// Only stores the credentials; the login happens on the next load.
		app.forumCredentials.setUserName(module, "alice");
		app.forumCredentials.setPassword(module, "wonderland");
	}

	private Intent opened(Class<?> screen) {
		// Screens opened without a result are read from the application's record in start order,
		// and each call takes one.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	private long signedInOnForum() throws Exception {
		ForumStatistics statistics = app.forumManager.getStatistics(1).data;
		// Signed-in members are total online minus guests online; unboxing throws if the forum
		// omits either counter.
		return statistics.totalOnline - statistics.guestOnline;
	}

	@Test
	public void loadShowsBothCardsThenHidesTheProgress() throws Exception {
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
		// With the default data and no credentials, both Sign up and People appear.
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertEquals(asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		// The progress may still show when the cards appear, so the test waits for it as well.
		waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	@Test
	public void rowsFollowTheConfigTheUserAndTheModule() throws Exception {
		// Each flag changes one row: no Sign up, no People for guests, no Messages, and
		// Conversations once signed in.
		data.setProperty("config.signUpEnabled", "0");
		data.setProperty("config.guestCanViewPeople", "0");
		data.setProperty("config.messagesEnabled", "0");
		data.setProperty("config.conversationsEnabled", "1");
		MainActivity activity = launch();
		assertEquals(asList("Account", "Sign in"), card(activity, R.id.card_account));
		assertEquals(asList("Forum", "Statistics"), card(activity, R.id.card_forum));

		signInAsAlice();
		reload(activity);
		// Signed in, People comes back despite guestCanViewPeople 0, and Messages stays away.
		assertEquals(asList("alice", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
		assertEquals(asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));

		// Set on the shared module object; it hides People even for a signed-in user.
		module.peopleHidden = true;
		reload(activity);
		assertEquals(asList("Forum", "Statistics"), card(activity, R.id.card_forum));
	}

	private static int background(Activity activity) {
		// The theme shows in the background colour of the progress view's parent.
		return ((ColorDrawable) ((View) activity.findViewById(R.id.progress).getParent()).getBackground()).getColor();
	}

	@Test
	public void darkLayoutsOnlyForDarkExactly() throws Exception {
		// Lower-case dark still gets the light 0xFFF5F5F5 background; only DARK exactly gives
		// 0xFF212121 with white header text.
		app.settings.theme.PrimaryBgColor = "dark";
		MainActivity activity = launch();
		assertEquals(0xFFF5F5F5, background(activity));

		app.settings.theme.PrimaryBgColor = "DARK";
		reload(activity);
		assertEquals(0xFF212121, background(activity));
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
	}

	@Test
	public void contrastColorIsWhiteOnDarkAndBlackOnLight() {
		// #3F51B5 gives (63·299 + 81·587 + 181·114) / 1000 = 87018 / 1000 = 87, below 128, so
		// white.
		assertEquals(Color.WHITE, ColorUtils.contrastColor(Color.parseColor("#3F51B5")));
		// #FFEB3B gives (255·299 + 235·587 + 59·114) / 1000 = 220916 / 1000 = 220, so black.
		assertEquals(Color.BLACK, ColorUtils.contrastColor(Color.parseColor("#FFEB3B")));
	}

	@Test
	public void rowTapsOpenTheirScreens() throws Exception {
		data.setProperty("config.conversationsEnabled", "1");
		MainActivity activity = launch();
		// Sign up goes through startActivityForResult with request code 7, which MainActivity
		// answers with a reload.
		tap(activity, R.id.card_account, "Sign up");
		IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, signUp.requestCode);
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());

		signInAsAlice();
		reload(activity);
		// Each opened call consumes the next recorded start, so taps and checks must alternate in
		// this order.
		tap(activity, R.id.card_account, "Messages");
		opened(ForumMessageActivity.class);
		tap(activity, R.id.card_account, "Conversations");
		opened(ForumConversationActivity.class);
		tap(activity, R.id.card_account, "Profile");
		Intent profile = opened(ForumProfileActivity.class);
		// Profile carries the signed-in user's name and id from the account fetch.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1, profile.getLongExtra("ARG_USER_ID", 0));
		tap(activity, R.id.card_forum, "People");
		opened(ForumPeopleActivity.class);
		tap(activity, R.id.card_forum, "Statistics");
		opened(ForumStatisticsActivity.class);
	}

	@Test
	public void signOutAsksThenEndsTheSession() throws Exception {
		signInAsAlice();
		MainActivity activity = launch();
		// One signed-in member on the forum after the launch logged in.
		assertEquals(1, signedInOnForum());

		tap(activity, R.id.card_account, "Sign out");
		// Declining keeps the session and the signed-in rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("alice", "Messages", "Profile", "Sign out"), card(activity, R.id.card_account));

		tap(activity, R.id.card_account, "Sign out");
		// Confirming ends the forum session, clears the stored user name and reloads to the
		// signed-out rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForCards(activity);
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertNull(app.forumCredentials.getUserName(module));
		assertEquals(0, signedInOnForum());
	}

	/** Runs the queued background work and delivers its results. */
	private static void settle(PausedExecutorService background) {
		// Idling first lets the main thread queue its tasks, runAll runs them on the paused
		// executor, and idling again delivers their results.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchFollowsTheRuleAndOpensTheSearch() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle(background); // the menu is built before the load ends, as on a phone
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		// Search is visible with the default config.
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("rules", true);
		// Submitting the query opens ForumSearchActivity with it and collapses the search view.
		Intent intent = opened(ForumSearchActivity.class);
		assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());

		// Changes the config object the module already holds; with searchEnabled 0 and no
		// credentials, the reloaded menu hides search.
		module.config.searchEnabled = "0";
		activity.refreshNavigation();
		settle(background);
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

		signInAsAlice();
		activity.refreshNavigation();
		settle(background);
		// After credentials are stored, the next load shows search again.
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshIsIgnoredWhileALoadRuns() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The refresh click comes while the first load is still queued, so only that one task
		// runs.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));

		signInAsAlice();
		// With the first load finished, refresh starts exactly one new load, which logs in.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alice", card(activity, R.id.card_account).get(0));
	}

	@Test
	public void resultOf111Reloads() throws Exception {
		MainActivity activity = launch();
		signInAsAlice();
		// Request code 111, delivered to the fragment itself, also triggers a reload.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
		waitFor(() -> card(activity, R.id.card_account).get(0).equals("alice"));
	}

	private void signInWith(MainActivity activity, String password) throws InterruptedException {
		tap(activity, R.id.card_account, "Sign in");
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);
		// The sign-in screen gets the very intent the row sent, which carries ARG_MODULE_ID.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
		((TextView) signIn.findViewById(R.id.user_name)).setText("alice");
		((TextView) signIn.findViewById(R.id.password)).setText(password);
		signIn.findViewById(R.id.sign_in).performClick();
		assertTrue(signIn.isFinishing());
		// Hands the result back under request code 3, so MainActivity.onActivityResult reloads.
		shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		waitForCards(activity);
	}

	private static String avatar(Activity activity) {
		return ((SimpleDraweeView) activity.findViewById(R.id.card_header_ico)).getController().uri.toString();
	}

	@Test
	public void signInStoresTheCredentialsAndTheReloadLogsIn() throws Exception {
		MainActivity activity = launch();
		// A wrong password is still stored, but the forum refuses the login, so the signed-out
		// rows and the light default avatar stay.
		signInWith(activity, "wrong");
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertEquals("res:///" + R.drawable.default_avatar_light, avatar(activity));
		signInWith(activity, "wonderland");
		assertEquals(asList("alice", "Messages", "Profile", "Sign out"), card(activity, R.id.card_account));
		// The header avatar is the third comma-separated field of the user.1 property.
		assertEquals(data.getProperty("user.1").split(",")[2], avatar(activity));
	}
}

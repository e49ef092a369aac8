/*
 * Plays through MainActivity's menu, end screen, dialogs and Play Games calls, then checks what
 * reaches the API client's records, the toasts, the shared preferences, the started intents and
 * the ad log lines. Each test starts from the signed-out menu that RestaumTestBase.launch leaves,
 * because the sign-in at start fails. A sign-in from a button connects at once, so a test can
 * follow it straight away with checks of the client's unlocked, increments and scores.
 */
package br.com.bradanor.restaum.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The menus and services, used from MainActivity as a player does. */
public class MenuTest extends RestaumTestBase {
	/**
	 * True only for VISIBLE; both GONE and INVISIBLE count as not shown.
	 */
	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Counts log lines under the tag StartAppAd whose message equals call exactly, so each logged
	 * ad call counts once.
	 */
	long adLogs(String call) {
		return ShadowLog.getLogsForTag("StartAppAd").stream().filter(l -> l.msg.equals(call)).count();
	}

	@Test
	public void launchShowsSplashAndSignedOutMenu() {
		// launch only idles and does not advance the clock, so the splash, which is dismissed two
		// seconds after it is shown, is still the latest dialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.splash));
		assertEquals(activity.getString(R.string.signed_out_greeting), text(R.id.greeting));
		assertTrue(shown(R.id.sign_in_button));
		assertFalse(shown(R.id.sign_out_button));
	}

	@Test
	public void endScreenSignsInAndGoesBackToMenu() {
		finishGame(true);
		click(R.id.sign_in_button);
		assertTrue(activity.isSignedIn());
		assertFalse(shown(R.id.sign_in_button));
		click(R.id.win_ok_button);
		// The signed-in greeting is hello followed by the player's display name, which here is the
		// user.name system property.
		assertEquals(activity.getString(R.string.hello) + System.getProperty("user.name"),
				text(R.id.greeting));
	}

	@Test
	public void signInPushesQueuedProgressAndSignOutRestoresMenu() {
		finishGame(true);
		click(R.id.win_ok_button);
		GoogleApiClient client = activity.getApiClient();
		// While signed out, the win reaches the client only later, so nothing is unlocked yet.
		assertTrue(client.unlocked.isEmpty());
		click(R.id.sign_in_button);
		assertEquals(activity.getString(R.string.hello) + System.getProperty("user.name"),
				text(R.id.greeting));
		assertFalse(shown(R.id.sign_in_button));
		assertTrue(shown(R.id.sign_out_button));
		assertEquals(activity.getString(R.string.your_progress_will_be_uploaded),
				ShadowToast.getTextOfLatestToast());
		// Sign-in pushes the queued win: four unlocks, one win, a best time of 61000 ms from the
		// 61 s game, and one step on each counter.
		assertEquals(4, client.unlocked.size());
		assertEquals(Long.valueOf(1), client.scores.get("leaderboard_wins"));
		assertEquals(Long.valueOf(61000), client.scores.get("leaderboard_best_time"));
		assertEquals(Integer.valueOf(1), client.increments.get("achievement_five_wins"));
		assertEquals(Integer.valueOf(1), client.increments.get("achievement_fifth_games"));

		finishGame(false); // signed in: pushed at once
		// A loss steps only the games counter, from 1 to 2; the wins counter stays at 1.
		assertEquals(Integer.valueOf(2), client.increments.get("achievement_fifth_games"));
		assertEquals(Integer.valueOf(1), client.increments.get("achievement_five_wins"));

		click(R.id.win_ok_button);
		click(R.id.sign_out_button);
		assertFalse(activity.isSignedIn());
		assertEquals(activity.getString(R.string.signed_out_greeting), text(R.id.greeting));
		assertTrue(shown(R.id.sign_in_button));
		assertFalse(shown(R.id.sign_out_button));
	}

	@Test
	public void signInWithNothingQueuedPushesNothing() {
		ShadowToast.reset();
		click(R.id.sign_in_button);
		assertTrue(activity.getApiClient().increments.isEmpty());
		// With nothing queued, the upload notice toast is not shown at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playGamesScreensNeedSignIn() {
		ShadowActivity shadow = shadowOf(activity);
		click(R.id.show_achievements_button);
		assertEquals(activity.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(R.id.show_leaderboards_button);
		assertEquals(activity.getString(R.string.leaderboards_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// While signed out, both buttons only show an alert and start no activity.
		assertNull(shadow.getNextStartedActivity());

		click(R.id.sign_in_button);
		click(R.id.show_achievements_button);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
		// The achievements screen is started for a result with RC_UNUSED as its request code.
		assertEquals(activity.RC_UNUSED, started.requestCode);
		click(R.id.show_leaderboards_button);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
				shadow.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void ratePromptAfterThreeGamesOpensStoreOnce() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Three finished games leave jogadas at 3 with no prompt; the fourth finish shows the
		// rating dialog and sets jogadas back to 0.
		for (int game = 1; game <= 3; game++) {
			finishGame(false);
			click(R.id.win_ok_button);
		}
		assertEquals(3, prefs.getInt("jogadas", 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		finishGame(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.avalie_mensagem),
				dialogText(dialog));
		assertEquals(0, prefs.getInt("jogadas", -1));
		dialog.findViewById(R.id.btnSim).performClick();
		assertTrue(prefs.getBoolean("avaliavaoFeita", false));
		assertEquals(Uri.parse("market://details?id=br.com.bradanor.restaum.free"),
				shadowOf(activity).getNextStartedActivity().getData());

		// Even with jogadas forced back to 3, no prompt appears once avaliavaoFeita is set.
		prefs.edit().putInt("jogadas", 3).commit();
		click(R.id.win_ok_button);
		finishGame(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ratePromptNoClosesAndStoreFallsBackToWebPage() {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("jogadas", 3).commit();
		finishGame(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnNao).performClick();
		assertFalse(dialog.isShowing());
		// No only closes the dialog; no store page is opened.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=br.com.bradanor.restaum.free"));
		// With checkActivities on, an intent that no activity resolves cannot be started; only the
		// web URL has a handler, so the started intent is the web one.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onShowPlayStoreRequested();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void backAsksBeforeClosing() {
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.are_you_sure),
				dialogText(dialog));
		dialog.findViewById(R.id.btnNao).performClick();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSim).performClick();
		// Only one of the two backs logs onBackPressed: the one answered Yes, just before the
		// activity finishes.
		assertEquals(1, adLogs("onBackPressed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fullScreenAdAfterEverySecondGame() {
		// The ad is loaded and shown after game 2 and not after game 1 or game 3, giving counts of
		// 0, 1 and 1.
		long[] shownAfter = { 0, 1, 1 };
		for (long expected : shownAfter) {
			finishGame(false);
			assertEquals(expected, adLogs("showAd"));
			assertEquals(expected, adLogs("loadAd"));
			click(R.id.win_ok_button);
		}
	}
}

/*
 * Hosts the game's menu, play and end-of-game screens as fragments swapped in one container, and
 * is the listener each of them reports to. When a game ends, onEnteredScore fills the end screen
 * and calls checkForAchievements and updateLeaderboards, which record results in the
 * AccomplishmentsOutbox. pushAccomplishments then sends the queued items to Google Play Games and
 * clears them if the player is signed in. Sign-in callbacks from BaseGameActivity toggle the
 * sign-in buttons on both menu screens and flush any queued outbox items. StartApp ads are set up
 * in onCreate, follow onResume and onPause, and are shown full-screen after every second finished
 * game and on a confirmed exit.
 */
package br.com.bradanor.restaum.free;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends BaseGameActivity implements MainMenuFragment.Listener,
            WinFragment.Listener,
            RestaumFragment.Listener {

    /**
     * Each fragment is created once in onCreate and reused, so its listener wiring stays in place
     * across every switch.
     */
    MainMenuFragment mMainMenuFragment;
    WinFragment mWinFragment;
    RestaumFragment mRestaumFragment;
    /**
     * Counts finished games since the last full-screen ad; onEnteredScore resets it to 0 each time
     * it reaches 2.
     */
    int num_jogadas;

    // request codes we use when invoking an external activity
    final int RC_RESOLVE = 5000;
    /**
     * Passed when an activity is opened only for viewing; no result handling for this code appears
     * here.
     */
    final int RC_UNUSED = 5001;

    // tag for debug logging
    final String TAG = "TanC";

    // playing on hard mode?
    boolean mHardMode = false;

    // achievements and scores we're pending to push to the cloud
	// (waiting for the user to sign in, for instance)
	AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

    /**
     * Created when the field is initialized, with this activity as its context; the lifecycle
     * methods below forward onResume, onPause and the confirmed back press to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        num_jogadas = 0;
        // init runs before the splash and slider calls below, which use the same library.
        StartAppAd.init(MainActivity.this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.splash)
        );

        setContentView(R.layout.activity_main);
        StartAppAd.showSlider(this);

        mMainMenuFragment = new MainMenuFragment();
        mWinFragment = new WinFragment();
        mRestaumFragment = new RestaumFragment();

//		Start out with main menu fragment
        mMainMenuFragment.setListener(this);
        mWinFragment.setListener(this);
        mRestaumFragment.setListener(this);
        // Only the main menu is added here; every later screen change goes through
        // switchToFragment, which replaces it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                mMainMenuFragment, "Main").commit();

        mOutbox.loadLocal(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each call replaces whatever fragment the container holds and commits at once; all screens
     * share the same tag, so the tag does not tell which screen is showing.
     */
    void switchToFragment(Fragment newFrag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFrag, "Test").commit();
    }

    @Override
    public void onStartGameRequested() {
        startGame();
    }

    @Override
    public void onShowAchievementsRequested() {
        // The achievements screen needs a connected client, so a signed-out player gets an alert
        // instead.
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
                    RC_UNUSED);
        } else {
            showAlert(getString(R.string.achievements_not_available));
        }
    }

    @Override
    public void onShowLeaderboardsRequested() {
        if (isSignedIn()) {
            startActivityForResult(
                    Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
        } else {
            showAlert(getString(R.string.leaderboards_not_available));
        }
    }

    /* Starts a new game */
	void startGame() {
		switchToFragment(mRestaumFragment);
	}

    @Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

    @Override
	public void onBackPressed() {

        // Asks for confirmation first: the back press closes nothing by itself, and only the Sim
        // button reaches the superclass handler.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);


    //texto
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(getString(R.string.are_you_sure));


    //definir a ação dos botões
        Button dialogButtonSim = (Button) dialog.findViewById(R.id.btnSim);
        dialogButtonSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //Exibe a prop
                startAppAd.onBackPressed();
                //fecha o app
                MainActivity.super.onBackPressed();
            }
        });

        Button dialogButtonNao = (Button) dialog.findViewById(R.id.btnNao);
        dialogButtonNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

    @Override
	public void onEnteredScore(int wins, String time, int parts) {
		// Only parts == 1 counts as a win; any other count shows the loss text followed by the
		// count, e.g. parts 4 gives the remain text plus "4".
		if (parts == 1) {
            mWinFragment.setText(getString(R.string.you_win));
            mWinFragment.setTime(time);
        } else {
			mWinFragment.setText(getString(R.string.you_lose));
			mWinFragment.setTime(getString(R.string.remain) + String.valueOf(parts));
		}
		// The results are queued in the outbox before pushAccomplishments runs, so this game's
		// results go out in the same push.
		checkForAchievements(wins, time, parts);

        if (parts == 1) {
            // update leaderboards
            updateLeaderboards(wins, time);
        }

		// push those accomplishments to the cloud, if signed in
		pushAccomplishments();

        num_jogadas++;
        // Worked case: the first game raises the count to 1 and shows no ad; the second raises it
        // to 2, shows an ad, preloads the next one and resets the count to 0.
        if(num_jogadas%2 == 0) {
            //A cada duas partidas a propaganda em tela cheia é exibida
            startAppAd.showAd();
            startAppAd.loadAd();
            num_jogadas = 0;
        }

		// switch to the end-of-game screen
		switchToFragment(mWinFragment);
	}

    @SuppressLint("SimpleDateFormat")
    void checkForAchievements(int wins,String time, int parts) {
		// Check if each condition is met; if so, unlock the corresponding
		// achievement.
		mOutbox.mGamesPlayed++;
		// The thresholds nest: parts 1 sets all three flags and shows three toasts, while parts 3
		// sets only mLastThree.
		if (parts <= 3) {
			mOutbox.mLastThree = true;
			achievementToast(getString(R.string.achievement_last_three_toast_text));
		}

        if (parts <= 2) {
			mOutbox.mLastTwo = true;
			achievementToast(getString(R.string.achievement_last_two_toast_text));
		}

        if (parts == 1) {
			mOutbox.mLastOne = true;
			achievementToast(getString(R.string.achievement_last_one_toast_text));
            // mWins takes the caller's running total, while mGamesWon counts the wins since the
            // last push.
            mOutbox.mWins = wins;
            mOutbox.mGamesWon++;
            // Both strings are parsed with an explicit +0000 zone, so getTime() gives the plain
            // duration in ms. Example: "01:45:3" gives 105003 ms, which is less than the 120000 of
            // the reference, so the flag is set. A badly formed time skips only this achievement.
            SimpleDateFormat parser = new SimpleDateFormat("mm:ss:SZ");
            Date atual;
            Date novo;
            try {
                atual = parser.parse("02:00:0+0000");
                novo = parser.parse(time + "+0000");
                long lAtual = atual.getTime();
                long lNovo = novo.getTime();

                if (lAtual > lNovo) {
                    mOutbox.mLastOneTwoMinutes = true;
                    achievementToast(getString(R.string.achievement_last_one_two_minutes_toast_text));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

		}
	}

	void unlockAchievement(int achievementId, String fallbackString) {
		if (isSignedIn()) {
            Games.Achievements.unlock(getApiClient(), getString(achievementId));
		} else {
			Toast.makeText(this, getString(R.string.achievement) + ": " + fallbackString,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The signed-in case is left to the Google Play toasts, so no duplicate is shown.
	 */
	void achievementToast(String achievement) {
		// Only show toast if not signed in. If signed in, the standard Google Play
		// toasts will appear, so we don't need to show our own.
		if (!isSignedIn()) {
			Toast.makeText(this, getString(R.string.achievement) + ": " + achievement,
					Toast.LENGTH_LONG).show();
		}
	}

	void pushAccomplishments() {
		// While signed out, every flag and counter stays queued; onSignInSucceeded calls this
		// method again later.
		if (!isSignedIn()) {
			// can't push to the cloud, so save locally
			mOutbox.saveLocal(this);
		} else {
			// Each one-shot flag is cleared right after its unlock call, so the next push does not
			// send it again.
			if (mOutbox.mLastThree) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_last_three));
				mOutbox.mLastThree = false;
			}
			if (mOutbox.mLastTwo) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_last_two));
				mOutbox.mLastTwo = false;
			}
			if (mOutbox.mLastOne) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_last_one));
				mOutbox.mLastOne = false;
			}
			if (mOutbox.mLastOneTwoMinutes) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_last_one_time_two));
				mOutbox.mLastOneTwoMinutes = false;
			}
            // Win-based increments run only when a win is queued, and they add the number of
            // wins queued; mWins is the total, for the leaderboard.
            if (mOutbox.mWins > 0) {
                Games.Leaderboards.submitScore(getApiClient(),
                        getString(R.string.leaderboard_wins), mOutbox.mWins);
                Games.Achievements.increment(getApiClient(), getString(R.string.achievement_five_wins), mOutbox.mGamesWon);
                Games.Achievements.increment(getApiClient(), getString(R.string.achievement_ten_wins), mOutbox.mGamesWon);
                mOutbox.mWins = 0;
                mOutbox.mGamesWon = 0;
            }
            if (mOutbox.mGamesPlayed > 0) {
                Games.Achievements.increment(getApiClient(), getString(R.string.achievement_fifth_games), mOutbox.mGamesPlayed);
                Games.Achievements.increment(getApiClient(), getString(R.string.achievement_ten_games), mOutbox.mGamesPlayed);
                Games.Achievements.increment(getApiClient(), getString(R.string.achievement_one_hundred_games), mOutbox.mGamesPlayed);
                mOutbox.mGamesPlayed = 0;
            }
            // The time is parsed the same way as in checkForAchievements and submitted in ms.
            // mTimeScore is cleared only when parsing succeeds, so a badly formed time stays
            // queued and is tried again on each push.
            if (mOutbox.mTimeScore != null) {
                SimpleDateFormat parser = new SimpleDateFormat("mm:ss:SZ");
                try {
                    Date auxTime = parser.parse(mOutbox.mTimeScore+"+0000");
                    long lTime = auxTime.getTime();
                    Games.Leaderboards.submitScore(getApiClient(),
                            getString(R.string.leaderboard_best_time), lTime);
                    mOutbox.mTimeScore = null;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
			mOutbox.saveLocal(this);
		}
	}

	/**
	 * Only records the values; nothing is sent until pushAccomplishments. A later win overwrites
	 * an unsent time.
	 */
	void updateLeaderboards(int wins, String time) {
        mOutbox.mWins = wins;
        mOutbox.mTimeScore = time;
	}
     
	@Override
	public void onWinScreenDismissed() {
		switchToFragment(mMainMenuFragment);
	}

	@Override
	public void onSignInFailed() {
		// Both fragments get the button state, so whichever one is showing next offers sign-in.
		mMainMenuFragment.setGreeting(getString(R.string.signed_out_greeting));
		mMainMenuFragment.setShowSignInButton(true);
		mWinFragment.setShowSignInButton(true);
	}

	@Override
	public void onSignInSucceeded() {
		mMainMenuFragment.setShowSignInButton(false);
		mWinFragment.setShowSignInButton(false);

        // getCurrentPlayer can return null here, so the greeting falls back to a placeholder name
        // instead of failing.
        Player p = Games.Players.getCurrentPlayer(getApiClient());
        String displayName;
        if (p == null) {
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
            displayName = "???";
        } else {
            displayName = p.getDisplayName();
        }

        mMainMenuFragment.setGreeting(getString(R.string.hello) + displayName);

		// if we have accomplishments to push, push them
		if (!mOutbox.isEmpty()) {
			pushAccomplishments();
			Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSignInButtonClicked() {
		// user wants to sign in
		beginUserInitiatedSignIn();
	}

	@Override
	public void onSignOutButtonClicked() {
		// sign out.
		signOut();

		// show sign-in button, hide the sign-out button
		mMainMenuFragment.setGreeting(getString(R.string.signed_out_greeting));
		// The button state is set at once, without waiting for any callback from signOut.
		mMainMenuFragment.setShowSignInButton(true);
		mWinFragment.setShowSignInButton(true);
	}

	@Override
	public void onWinScreenSignInClicked() {
		beginUserInitiatedSignIn();
	}

	@Override
	public void onShowPlayStoreRequested() {
        try {
            // The market: scheme opens the store app; when no activity handles it, the web address
            // for the same package is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=br.com.bradanor.restaum.free")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=br.com.bradanor.restaum.free")));
        }
	}

	/**
	 * Pending results: the booleans are one-shot unlocks, the int counters add up increments
	 * between pushes, and mTimeScore holds the latest winning time string in mm:ss:S form.
	 */
	class AccomplishmentsOutbox {
		boolean mLastThree = false;
		boolean mLastTwo = false;
		boolean mLastOne = false;
		boolean mLastOneTwoMinutes = false;
		int mWins = 0;
		int mGamesWon = 0;
		int mGamesPlayed = 0;
        String mTimeScore = null;

        /**
         * True only when every field is at its initial value.
         */
        boolean isEmpty() {
			return !mLastThree && !mLastTwo && !mLastOne && !mLastOneTwoMinutes
					&& mWins == 0 && mGamesWon == 0 && mGamesPlayed == 0 && mTimeScore == null;
		}

		public void saveLocal(Context ctx) {
            /* Local persistence is not implemented; pending data is kept in memory only. */
		}

		public void loadLocal(Context ctx) {
            /* Local persistence is not implemented. */
		}
	}
}

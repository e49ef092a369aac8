/*
 * Each test gets a freshly launched MainActivity, and the helpers click views, tap grid cells and
 * read text, running the main looper after each action so that posted work finishes before the
 * next assertion. Time moves only through wait, which advances the looper's clock, so delayed work
 * such as clock ticks and the splash dismissal runs only when a test asks for it.
 */
package br.com.bradanor.restaum.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MainActivity as the launcher does and plays it through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class RestaumTestBase {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		// Every sound is given a 150 ms length and no preparation delay, so MediaPlayer can
		// prepare and play in the test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(150, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	RestaumFragment play() {
		click(R.id.play_button);
		return activity.mRestaumFragment;
	}

	static void tap(RestaumFragment f, int p) {
		GridView grid = f.gvResta1;
		// Uses the GridView's item click path with the child view at p, so the grid must already
		// be laid out with all 49 children.
		grid.performItemClick(grid.getChildAt(p), p, grid.getItemIdAtPosition(p));
		idle();
	}

	/** Empties the board but for the given pegs. */
	static void position(RestaumFragment f, int... pegs) {
		for (int i = 0; i < 49; i++) {
			// Cells holding 0 lie outside the cross and stay 0; every other cell is emptied before
			// the pegs are placed, and restantes is set to the number of pegs to match.
			if (f.iAdapter.mThumbIds[i] != 0) f.iAdapter.mThumbIds[i] = R.drawable.transparente;
		}
		for (int p : pegs) f.iAdapter.mThumbIds[p] = R.drawable.o;
		f.restantes = pegs.length;
	}

	/** Plays a game from the main menu to its end screen: a win, or a loss with two pegs left. */
	RestaumFragment finishGame(boolean win) {
		RestaumFragment f = play();
		// Win: 10 jumps over 17 into 24, leaving one peg. Loss: peg 2 has no jump, so two pegs
		// remain.
		if (win) position(f, 10, 17);
		else position(f, 10, 17, 2);
		// 61 s of play, so the end time reads 01:01:0, under the two-minute mark.
		wait(61000);
		tap(f, 10);
		tap(f, 24);
		return f;
	}
}

/*
 * Plays the board from MainActivity through RestaumTestBase helpers: it taps grid cells, reads the
 * adapter's drawable array and restantes, and checks the clock text, toasts, sounds and end
 * screen. Board state is read from iAdapter.mThumbIds, so each test checks what the grid would
 * draw. Time moves only through wait, which advances the main looper, so clock readings come out
 * exact to the tenth.
 */
package br.com.bradanor.restaum.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The board, played from MainActivity as a player does, and the rules its moves rest on. */
public class GameTest extends RestaumTestBase {
	/**
	 * Counts the cells whose entry equals drawable, for example 32 pegs on a fresh board.
	 */
	static int count(RestaumFragment f, int drawable) {
		int n = 0;
		for (int id : f.iAdapter.mThumbIds) if (id == drawable) n++;
		return n;
	}

	@Test
	public void startGameShowsFullBoardAndRunningClock() {
		RestaumFragment f = play();
		assertEquals(49, f.gvResta1.getChildCount());
		// The 33 holes of the cross, less the empty centre 24, give 32 pegs.
		assertEquals(32, count(f, R.drawable.o));
		assertEquals(R.drawable.transparente, f.iAdapter.mThumbIds[24]);
		assertEquals("00:00:0", text(R.id.chronometer1));
		wait(1500);
		// After 1500 ms the seconds are 1500 / 1000 = 1 and the tenths are 1500 / 100 % 10 = 5.
		assertEquals("00:01:5", text(R.id.chronometer1));
	}

	@Test
	public void moveJumpsOverPeg() {
		RestaumFragment f = play();
		// Cell 10 is row 1, column 3; jumping over 17 in row 2 lands on the empty 24 in row 3, two
		// rows down.
		tap(f, 10);
		assertEquals(R.drawable.x, f.iAdapter.mThumbIds[10]);
		tap(f, 24);
		assertEquals(R.drawable.transparente, f.iAdapter.mThumbIds[10]);
		assertEquals(R.drawable.transparente, f.iAdapter.mThumbIds[17]);
		assertEquals(R.drawable.o, f.iAdapter.mThumbIds[24]);
		assertEquals(31, f.restantes);
		assertEquals(31, count(f, R.drawable.o));
		assertTrue(RestaumFragment.mpMovCerto.isPlaying());
	}

	@Test
	public void invalidTapsWarnAndDropSelection() {
		RestaumFragment f = play();
		String invalid = activity.getString(R.string.movimentoinvalido);
		// Cell 24 is empty and cell 0 lies outside the cross, so neither can be picked; each tap
		// leaves position_ant at -1.
		for (int p : new int[] { 24, 0 }) {
			ShadowToast.reset();
			tap(f, p);
			assertEquals(invalid, ShadowToast.getTextOfLatestToast());
			assertEquals(-1, f.position_ant);
		}
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
		assertTrue(RestaumFragment.mpMovErrado.isPlaying());
		tap(f, 10);
		ShadowToast.reset();
		// Cell 11 is a peg next to 10 rather than an empty hole two cells away, so the move is
		// refused, 10 goes back to a plain peg and the selection is dropped.
		tap(f, 11);
		assertEquals(invalid, ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.o, f.iAdapter.mThumbIds[10]);
		assertEquals(-1, f.position_ant);
		assertEquals(32, f.restantes);
	}

	@Test
	public void winStopsClockCountsWinAndShowsTime() {
		// finishGame waits 61000 ms before the last jump, which is why the end screen reads
		// 01:01:0.
		RestaumFragment f = finishGame(true);
		assertEquals(activity.getString(R.string.you_win), text(R.id.win_text));
		assertEquals("01:01:0", text(R.id.win_time));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("vitorias", 0));
		for (int s : new int[] { R.string.achievement_last_three_toast_text,
				R.string.achievement_last_two_toast_text, R.string.achievement_last_one_toast_text,
				R.string.achievement_last_one_two_minutes_toast_text }) {
			assertTrue(ShadowToast.showedToast(activity.getString(R.string.achievement) + ": "
					+ activity.getString(s)));
		}
		String stopped = (String) f.chr.getText();
		wait(1000);
		assertEquals(stopped, f.chr.getText());
	}

	@Test
	public void lossShowsPegsLeft() {
		finishGame(false);
		assertEquals(activity.getString(R.string.you_lose), text(R.id.win_text));
		// The loss board holds 10, 17 and 2; after 10 jumps over 17 into 24, pegs 2 and 24 are
		// left, so the text ends in 2.
		assertEquals(activity.getString(R.string.remain) + "2", text(R.id.win_time));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("vitorias", 0));
	}

	@Test
	public void newGameAsksThenResets() {
		RestaumFragment f = play();
		tap(f, 10);
		tap(f, 24);
		// The clock is moved away from zero so that the reset to 00:00:0 after Yes can be seen.
		wait(3000);
		click(R.id.btnNovoJogo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.are_you_sure),
				dialogText(dialog));
		dialog.findViewById(R.id.btnNao).performClick();
		assertFalse(dialog.isShowing());
		// Answering No leaves the board exactly as it was after the move.
		assertEquals(31, f.restantes);
		assertEquals(R.drawable.o, f.iAdapter.mThumbIds[24]);

		click(R.id.btnNovoJogo);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSim).performClick();
		idle();
		assertEquals(32, f.restantes);
		assertEquals(32, count(f, R.drawable.o));
		assertEquals("00:00:0", text(R.id.chronometer1));
	}

	@Test
	public void soundButtonTogglesMute() {
		play();
		ImageButton button = (ImageButton) activity.findViewById(R.id.imgBtnSom);
		button.performClick();
		assertFalse(RestaumFragment.som_on);
		assertEquals(R.drawable.sound_off, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(RestaumFragment.som_on);
		assertEquals(R.drawable.sound_on, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clockKeepsTimeAcrossPauseAndResume() {
		play();
		wait(5000);
		controller.pause();
		wait(10000);
		controller.resume();
		// The 10 s spent paused are not counted: the clock shows the 5 s played before the pause
		// and goes on from there.
		assertEquals("00:05:0", text(R.id.chronometer1));
		wait(1000);
		assertEquals("00:06:0", text(R.id.chronometer1));
	}

	@Test
	public void continuaJogoFindsOnlyMoveAtEachEdgeOfCross() {
		RestaumFragment f = play();
		// right in row 0, left in row 6, down in column 0, up in column 6
		int[][] onlyMove = { { 2, 3 }, { 46, 45 }, { 14, 21 }, { 34, 27 } };
		// Each pair has exactly one jump, toward the third cell of its edge row or column.
		for (int[] pegs : onlyMove) {
			position(f, pegs);
			assertTrue(f.continuaJogo());
		}
		// Cells 2, 3 and 4 fill row 0 of the cross; each jump would land on an occupied cell or
		// outside the cross, so no move is left.
		position(f, 2, 3, 4);
		assertFalse(f.continuaJogo());
	}

	@Test
	public void twoMinuteAchievementOnlyBelowTwoMinutes() {
		// The achievement needs a time strictly below 02:00:0; 01:59:9 is the last tenth that
		// counts.
		activity.checkForAchievements(1, "02:00:0", 1);
		assertFalse(activity.mOutbox.mLastOneTwoMinutes);
		activity.checkForAchievements(1, "01:59:9", 1);
		assertTrue(activity.mOutbox.mLastOneTwoMinutes);
	}
}

package br.com.bradanor.restaum.free;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The game clock: shows the time since its base (a SystemClock.elapsedRealtime() value) as
 * "mm:ss:S", minutes, seconds and tenths, the form that MainActivity.checkForAchievements parses.
 * The text is always a plain String, since RestaumFragment casts getText() to String.
 */
public class Chronometer extends TextView {
	private long mBase;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// the next tick falls on the next tenth of a second
			postDelayed(this, 100 - updateText() % 100);
		}
	};

	public Chronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the base and shows the new time at once. */
	public void setBase(long base) {
		mBase = base;
		updateText();
	}

	public long getBase() {
		return mBase;
	}

	public void start() {
		removeCallbacks(mTick);
		post(mTick);
	}

	public void stop() {
		removeCallbacks(mTick);
	}

	private long updateText() {
		long elapsed = SystemClock.elapsedRealtime() - mBase;
		long seconds = elapsed / 1000;
		setText(String.format("%02d:%02d:%d", seconds / 60, seconds % 60, elapsed / 100 % 10));
		return elapsed;
	}
}

/*
 * Inflates the menu layout, sends each of its five button clicks to one Listener method, and keeps
 * the greeting and the sign-in flag in fields so that updateUi can apply them either when the view
 * is made or at once if the view already exists. setGreeting and setShowSignInButton may run
 * before onCreateView; getView() is then null, updateUi returns without effect, and onCreateView
 * later shows the kept values.
 */
package br.com.bradanor.restaum.free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The main menu: the greeting and the play, achievements, leaderboards, sign-in and sign-out
 * buttons. MainActivity may set the greeting and the sign-in state before the view exists, so
 * they are kept and shown when it is made.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {
	String mGreeting = "";
	boolean mShowSignIn = true;
	/**
	 * Must be set before any button can be clicked, since onClick calls it with no null check.
	 */
	Listener mListener = null;

	public interface Listener {
		void onStartGameRequested();

		void onShowAchievementsRequested();

		void onShowLeaderboardsRequested();

		void onSignInButtonClicked();

		void onSignOutButtonClicked();
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mainmenu, container, false);
		final int[] buttons = { R.id.play_button, R.id.show_achievements_button,
				R.id.show_leaderboards_button, R.id.sign_in_button, R.id.sign_out_button };
		// Each id in the array must exist in fragment_mainmenu, or findViewById yields null here.
		for (int id : buttons) {
			v.findViewById(id).setOnClickListener(this);
		}
		updateUi(v);
		return v;
	}

	public void setGreeting(String greeting) {
		mGreeting = greeting;
		updateUi(getView());
	}

	public void setShowSignInButton(boolean showSignIn) {
		mShowSignIn = showSignIn;
		updateUi(getView());
	}

	/**
	 * The sign-in and sign-out buttons always take opposite visibilities, so exactly one of them
	 * is shown.
	 */
	void updateUi(View v) {
		if (v == null) return;
		((TextView) v.findViewById(R.id.greeting)).setText(mGreeting);
		v.findViewById(R.id.sign_in_button).setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.sign_out_button).setVisibility(mShowSignIn ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_button:
			mListener.onStartGameRequested();
			break;
		case R.id.show_achievements_button:
			mListener.onShowAchievementsRequested();
			break;
		case R.id.show_leaderboards_button:
			mListener.onShowLeaderboardsRequested();
			break;
		case R.id.sign_in_button:
			mListener.onSignInButtonClicked();
			break;
		case R.id.sign_out_button:
			mListener.onSignOutButtonClicked();
			break;
		}
	}
}

package br.com.bradanor.restaum.free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The end screen: the result, the time (or the pegs left), a button back to the main menu and a
 * sign-in button. The values are set before the view exists, so they are kept and shown when it
 * is made.
 */
public class WinFragment extends Fragment implements View.OnClickListener {
	String mText = "";
	String mTime = "";
	boolean mShowSignIn = true;
	Listener mListener = null;

	public interface Listener {
		void onWinScreenDismissed();

		void onWinScreenSignInClicked();
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_win, container, false);
		v.findViewById(R.id.win_ok_button).setOnClickListener(this);
		v.findViewById(R.id.sign_in_button).setOnClickListener(this);
		updateUi(v);
		return v;
	}

	public void setText(String text) {
		mText = text;
		updateUi(getView());
	}

	public void setTime(String time) {
		mTime = time;
		updateUi(getView());
	}

	public void setShowSignInButton(boolean showSignIn) {
		mShowSignIn = showSignIn;
		updateUi(getView());
	}

	void updateUi(View v) {
		if (v == null) return;
		((TextView) v.findViewById(R.id.win_text)).setText(mText);
		((TextView) v.findViewById(R.id.win_time)).setText(mTime);
		v.findViewById(R.id.sign_in_button).setVisibility(mShowSignIn ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.win_ok_button) {
			mListener.onWinScreenDismissed();
		} else {
			mListener.onWinScreenSignInClicked();
		}
	}
}

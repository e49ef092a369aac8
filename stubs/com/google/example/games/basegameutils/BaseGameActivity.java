// Stand-in for the Play Games sample's BaseGameActivity helper (not served by any registry here; a
// sign-in service is not rebuilt). The silent sign-in at start fails, as on a first start of the real
// helper; a sign-in the user asks for always succeeds.
package com.google.example.games.basegameutils;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {
    private final GoogleApiClient mClient = new GoogleApiClient();

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    @Override
    protected void onStart() {
        super.onStart();
        if (!isSignedIn()) {
            onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mClient.connect();
        onSignInSucceeded();
    }

    public void signOut() {
        mClient.disconnect();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}

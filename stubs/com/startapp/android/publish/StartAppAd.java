// Stand-in for StartApp's ad SDK (not served here; an ad service is not rebuilt). The splash shows the
// app's own layout for two seconds on a first start; every other call shows no ad and writes a line to
// the log under the tag StartAppAd, so that a run can see it.
package com.startapp.android.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    static final String TAG = "StartAppAd";

    /** Built in a field initializer, before the activity has a context: keeps nothing of it. */
    public StartAppAd(Context context) {
    }

    public static void init(Context context, String developerId, String appId) {
        Log.i(TAG, "init");
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        if (savedInstanceState != null) {
            return;
        }
        final Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(config.getCustomScreen());
        splash.show();
        new Handler(Looper.getMainLooper()).postDelayed(splash::dismiss, 2000);
    }

    public static void showSlider(Activity activity) {
        Log.i(TAG, "showSlider");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }
}

// Stand-in for StartApp's splash settings (the ad SDK is not served here; an ad service is not
// rebuilt): keeps the theme and the app's own splash layout.
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme { USER_DEFINED }

    private int mCustomScreen;

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        mCustomScreen = layoutId;
        return this;
    }

    public int getCustomScreen() {
        return mCustomScreen;
    }
}

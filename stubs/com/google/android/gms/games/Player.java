// Stand-in for Google Play Games' player (not served by any registry here): the signed-in player is
// the system user.
package com.google.android.gms.games;

public class Player {
    public String getDisplayName() {
        return System.getProperty("user.name");
    }
}

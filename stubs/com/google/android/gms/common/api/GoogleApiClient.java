// Stand-in for Google Play services' API client (not served by any registry here; a sign-in service
// is not rebuilt). It holds the signed-in state and records what the game unlocked, incremented and
// submitted, so that a run can read it.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    private boolean mConnected = false;
    public final Set<String> unlocked = new LinkedHashSet<>();
    public final Map<String, Integer> increments = new HashMap<>();
    public final Map<String, Long> scores = new HashMap<>();

    public boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }
}

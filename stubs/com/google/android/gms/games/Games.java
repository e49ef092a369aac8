// Stand-in for Google Play Games' entry point (not served by any registry here; a sign-in service is
// not rebuilt). Achievements and scores go into the client's records; the screens are plain intents
// whose action names the screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            client.unlocked.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            client.increments.merge(id, numSteps, Integer::sum);
        }
    }

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            client.scores.put(leaderboardId, score);
        }
    }

    public static final class Players {
        /** The signed-in player, or null when signed out. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player() : null;
        }
    }
}

// Stand-in for Google Play Games: one score in a leaderboard.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    long getRawScore();

    String getDisplayScore();

    Player getScoreHolder();

    Uri getScoreHolderIconImageUri();
}

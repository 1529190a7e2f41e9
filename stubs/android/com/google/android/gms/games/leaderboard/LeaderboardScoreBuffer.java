// Stand-in for Google Play Games: the scores of a leaderboard page.
package com.google.android.gms.games.leaderboard;

public abstract class LeaderboardScoreBuffer {
    public abstract int getCount();

    public abstract LeaderboardScore get(int position);
}

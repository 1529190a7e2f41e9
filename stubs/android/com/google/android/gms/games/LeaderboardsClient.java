// Stand-in for Google Play Games: the leaderboards client; loads fail, submitted scores are dropped.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    LeaderboardsClient() {
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return Games.notSignedIn();
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        return Games.notSignedIn();
    }

    /**
     * Drops the score, unlike Play Games, which submits it to the leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
    }

    public abstract static class LeaderboardScores {
        public abstract LeaderboardScoreBuffer getScores();
    }
}

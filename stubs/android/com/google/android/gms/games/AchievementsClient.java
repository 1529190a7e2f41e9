// Stand-in for Google Play Games: the achievements client; unlocking does nothing.
package com.google.android.gms.games;

public class AchievementsClient {

    AchievementsClient() {
    }

    public void unlock(String id) {
    }
}

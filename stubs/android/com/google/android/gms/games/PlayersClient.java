// Stand-in for Google Play Games: the player client; there is no current player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return Games.notSignedIn();
    }
}

/*
 * Immutable row of a top-25 ranking. It holds the rank position, player name, avatar Uri, a score
 * already formatted as text, and an owner flag. Top25Adapter reads it to fill one list row.
 */
package com.lanralia.app.solitari.app.stats;

import android.net.Uri;

public class Top25 {
    private final int position;
    private final String player;
    private final Uri avatar;
    private final String score;
    private final boolean owner;

    public Top25(int position, String player, Uri avatar, String score, boolean owner) {
        this.position = position;
        this.player = player;
        this.avatar = avatar;
        this.score = score;
        this.owner = owner;
    }

    public int getPosition() {
        return position;
    }

    public String getPlayer() {
        return player;
    }

    public Uri getAvatar() {
        return avatar;
    }

    public String getScore() {
        return score;
    }

    public boolean isOwner() {
        return owner;
    }
}

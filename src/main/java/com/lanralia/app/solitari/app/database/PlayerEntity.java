/*
 * Room table row for one player, keyed by a required assignedUUID; every other column may be null.
 */
package com.lanralia.app.solitari.app.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 *
 * Entity that identifies a user
 */
@Entity
public class PlayerEntity {

    @PrimaryKey
    @NonNull
    public String assignedUUID;

    public String nickname;

    public String token;

    public Integer remainingFreeGames;

    public String avatarFileName;
}

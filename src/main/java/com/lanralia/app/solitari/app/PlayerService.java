/*
 * Manages the locally stored player and its allowance of free games. playerRegistrationFlow sends
 * device and player details to the server in the background. It saves the reply by creating the
 * player or updating its remaining games, and a failed request sets the stored player's remaining
 * games to zero. The other helpers read the stored player. checkRemainingFreeGames re-registers
 * only while games remain.
 */
package com.lanralia.app.solitari.app;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.app.database.PlayerEntity;
import com.lanralia.app.solitari.web.WebClient;
import com.lanralia.app.solitari.web.WebUserService;
import com.lanralia.app.solitari.web.dto.PlayerRegistrationRequestDTO;
import com.lanralia.app.solitari.web.dto.PlayerRegistrationResponseDTO;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class PlayerService {
    private static final String TAG = PlayerService.class.getSimpleName();

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID built from the ANDROID_ID bytes, so the same device id always gives
        // the same UUID string.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    private static void noRemainingFreeGames(Context context) {
        // When no player is stored, nothing changes.
        getPlayer(context).ifPresent(p -> {
            p.remainingFreeGames = 0;
            App.getInstance(context).getDatabase().playerDao().update(p);
        });
    }

    /**
     * If the returned UUID is already stored, only remainingFreeGames is updated, which keeps the
     * local nickname, token and avatar, and rows with other UUIDs are removed. If the UUID is new,
     * all players are deleted first and the new one is inserted into an empty table.
     */
    private static void saverOrUpdatePlayer(Context context, PlayerRegistrationResponseDTO responseBody) {
        PlayerEntity player = App.getInstance(context).getDatabase().playerDao().findByAssignedUUID(responseBody.getAssignedUUID());
        if (player != null) {
            player.remainingFreeGames = responseBody.getRemainingFreeGames();
            App.getInstance(context).getDatabase().playerDao().update(player);

            App.getInstance(context).getDatabase().playerDao().deleteDifferentUUID(responseBody.getAssignedUUID());
        } else {

            App.getInstance(context).getDatabase().playerDao().deleteAll();

            player = new PlayerEntity();
            player.assignedUUID = responseBody.getAssignedUUID();
            player.nickname = responseBody.getNickname();
            player.token = responseBody.getToken();
            player.remainingFreeGames = responseBody.getRemainingFreeGames();
            player.avatarFileName = responseBody.getAvatarFileName();
            App.getInstance(context).getDatabase().playerDao().insert(player);
        }
    }

    public static String getNullablePlayerAssignedUUID(Context context) {
        return getPlayer(context).map(player -> player.assignedUUID).orElse(null);
    }

    public static Optional<PlayerEntity> getPlayer(Context context) {
        return Optional.ofNullable(getPlayerIfExists(context));
    }

    private static PlayerEntity getPlayerIfExists(Context context) {
        return App.getInstance(context).getDatabase().playerDao().getPlayer();
    }


    public static void playerRegistrationFlow(Context context) {

        new AsyncTaskRunner<Void,Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                PlayerRegistrationRequestDTO playerRegistrationRequestDTO = new PlayerRegistrationRequestDTO();
                playerRegistrationRequestDTO.setAdvId(WebUserService.getInstance(context).getBackwardCompatibilityAdvId());
                playerRegistrationRequestDTO.setDeviceId(PlayerService.getDeviceId(context));
                playerRegistrationRequestDTO.setAppVersion(50010017);
                // For an existing player, its nickname and UUID are added to the request; on a
                // first registration both stay unset.
                PlayerEntity player = getPlayerIfExists(context);
                if (player != null) {
                    playerRegistrationRequestDTO.setNickname(player.nickname);
                    playerRegistrationRequestDTO.setAssignedUUID(player.assignedUUID);
                }

                try {
                    Response<PlayerRegistrationResponseDTO> response = WebClient.getInstance(context).playerRegistrationSync(playerRegistrationRequestDTO);
                    if (response.isSuccessful()) {
                        PlayerRegistrationResponseDTO responseBody = response.body();
                        // Any successful HTTP response is passed on to be saved.
                        PlayerService.saverOrUpdatePlayer(context, responseBody);
                    } else {
                        Log.e(TAG, "PLAYER REGISTRATION REQUEST FAILS WITH RESPONSE CODE: " + response.code());
                        // Both an error response and an exception set the stored allowance to
                        // zero. Free play then stays off until a later registration succeeds.
                        noRemainingFreeGames(context);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "EXCEPTION DURING PLAYER REGISTRATION", e);
                    noRemainingFreeGames(context);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Gives the same result as hasRemainingFreeGames, which is false when no player is stored.
     */
    public static boolean canPlayFreeYet(Context context) {
        return hasRemainingFreeGames(context);
    }

    public static void checkRemainingFreeGames(Context context) {
        // Registration runs again only while games remain, so this call does not refresh a player
        // who is at zero.
        if (hasRemainingFreeGames(context)) playerRegistrationFlow(context);
    }

    private static boolean hasRemainingFreeGames(Context context) {
        // A lambda cannot assign a local variable, so the result is held in an AtomicBoolean. It
        // stays false when no player is stored.
        AtomicBoolean ab = new AtomicBoolean(false);
        getPlayer(context).ifPresent(p -> ab.set(p.remainingFreeGames > 0));

        return ab.get();
    }

}

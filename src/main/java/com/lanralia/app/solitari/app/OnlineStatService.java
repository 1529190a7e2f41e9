/*
 * Sends game statistics to the server in the background and keeps failed ones in the retry table
 * for later. updateStat posts each request and stores any failure as JSON with a timestamp.
 * sendRetryStats reloads the stored entries, deletes those older than thirty days and resends the
 * rest with the current player's UUID. A successful resend deletes the entry, and a failed one
 * refreshes its timestamp. Every network call goes through _updateStat, which reports the outcome
 * to a listener.
 */
package com.lanralia.app.solitari.app;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.app.database.RetryStatEntity;
import com.lanralia.app.solitari.web.WebClient;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;

import java.time.LocalDateTime;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class OnlineStatService {

    /**
     * Compared against each entry's timestamp. A failed resend resets that timestamp, so the age
     * counts from the last failed attempt, not from the first save.
     */
    private static final int RETRY_EXPIRATION_DAYS = 30;

    private static final String TAG = OnlineStatService.class.getSimpleName();

    /**
     * Created lazily in getInstance. The constructor keeps nothing from its Context.
     */
    private static OnlineStatService instance;
    private final Gson gson = new Gson();

    private OnlineStatService(Context context) {

    }

    public void updateStat(Context context, UpdateStatRequestDTO... dto) {
        new AsyncTaskRunner<UpdateStatRequestDTO, Void>() {

            @Override
            protected Void doInBackground(UpdateStatRequestDTO... updateStatRequestDTOS) {
                if (updateStatRequestDTOS != null)
                    for (UpdateStatRequestDTO updateStatRequestDTO : updateStatRequestDTOS) {
                        // The requests are sent one after another on one background task. This
                        // lambda is the listener's onFail, so a failure stores the request for
                        // retry, while onSuccess keeps its empty default.
                        OnlineStatService.this._updateStat(context, updateStatRequestDTO, vo ->
                                OnlineStatService.this.saveRetry(context, updateStatRequestDTO));
                    }
                return null;
            }
        }.execute(dto);
    }

    public void sendRetryStats(Context context) {
        new AsyncTaskRunner<Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                OnlineStatService.this._sendRetryStats(context);
                return null;
            }
        }.execute();
    }

    private void _sendRetryStats(Context context) {
        AppDatabase appDatabase = App.getInstance(context).getDatabase();
        for (RetryStatEntity retryStatEntity : appDatabase.retryStatDao().getAll()) {
            // An entry last saved or updated 31 days ago is deleted without being sent; one from
            // 29 days ago is resent.
            if (retryStatEntity.timestamp.isBefore(LocalDateTime.now().minusDays(RETRY_EXPIRATION_DAYS)))
                appDatabase.retryStatDao().delete(retryStatEntity);
            else {
                UpdateStatRequestDTO dto = gson.fromJson(retryStatEntity.jsonStat, UpdateStatRequestDTO.class);

                // Without a stored player, the entry is neither sent nor deleted and waits for a
                // later run. The player's UUID replaces whatever UUID the stored JSON held.
                PlayerService.getPlayer(context).ifPresent(player -> {
                    dto.setPlayerAssignedUUID(player.assignedUUID);
                    this._updateStat(context, dto, new _UpdateStatListener() {
                        @Override
                        public void onFail(UpdateStatRequestDTO vo) {
                            // Updating instead of inserting again keeps the row id, so the entry
                            // is not duplicated.
                            OnlineStatService.this.updateRetry(context, retryStatEntity);
                        }

                        @Override
                        public void onSuccess(UpdateStatRequestDTO vo) {
                            appDatabase.retryStatDao().delete(retryStatEntity);
                        }
                    });
                });
            }
        }
    }

    private void _updateStat(Context context, UpdateStatRequestDTO dto, _UpdateStatListener sendStatListener) {
        try {

            Response<ResponseBody> response = WebClient.getInstance(context).updateStatSync(dto);
            ResponseBody responseBody = response.body();
            if (response.isSuccessful()) {
                // A successful HTTP reply counts as success only when its body is exactly "OK".
                // Any other body, or no body, is reported as a failure.
                if (responseBody != null && responseBody.string().equals("OK"))
                    sendStatListener.onSuccess(dto);
                else
                    sendStatListener.onFail(dto);
            } else {
                Log.e(TAG, "Errore risposta invio della statistica " + response.code());
                sendStatListener.onFail(dto);
            }

        } catch (Exception e) {
            // Any exception lands here, including network errors and one thrown by the listener
            // itself, and is logged and reported as a failure.
            Log.e(TAG, "Errore durante l'invio della statistica " + dto, e);
            sendStatListener.onFail(dto);
        }
    }

    public void appendToRetryList(Context context, UpdateStatRequestDTO vo) {
        this.saveRetry(context, vo);
    }

    private void saveRetry(Context context, UpdateStatRequestDTO vo) {
        RetryStatEntity retryStatEntity = new RetryStatEntity();
        retryStatEntity.jsonStat = this.gson.toJson(vo);
        // The save time, from which RETRY_EXPIRATION_DAYS is counted.
        retryStatEntity.timestamp = LocalDateTime.now();
        App.getInstance(context).getDatabase().retryStatDao().insertAll(retryStatEntity);
    }

    private void updateRetry(Context context, RetryStatEntity retryStatEntity) {
        retryStatEntity.timestamp = LocalDateTime.now();
        App.getInstance(context).getDatabase().retryStatDao().update(retryStatEntity);
    }

    public static OnlineStatService getInstance(Context context) {
        // Not synchronized. The Context is used only on the first call.
        if (instance == null) instance = new OnlineStatService(context);
        return instance;
    }

    private interface _UpdateStatListener {
        void onFail(UpdateStatRequestDTO vo);
        default void onSuccess(UpdateStatRequestDTO vo) {}
    }
}

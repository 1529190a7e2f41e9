/*
 * Shows a one-time changelog popup for the installed app version. The constructor reads a flag
 * keyed by the current version name from the "BALLONS" preferences, defaulting to true, so the
 * popup stays due until it has been dismissed once. show anchors the popup to a view, and
 * onDismiss clears the flag for that version.
 */
package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.views.ChromeHelpPopup;

public class BallonChangelog implements PopupWindow.OnDismissListener {
    private static final String PREFIX_VERSIONE_APP_NEW_STYLE = "4";
    private static final int DESC_VERSIONE_APP_NEW_STYLE_STRING_ID = R.string.news_400;
    private static final int DESC_VERSIONE_CORRENTE_SPECIFICA_STRING_ID = R.string.news_ultima;

    private final String TAG = getClass().getSimpleName();

    private Context context;
    private SharedPreferences ballons;
    private boolean showBallon;


    public BallonChangelog(Context context) {
        this.context = context;

        ballons = context.getSharedPreferences("BALLONS", Context.MODE_PRIVATE);
        if (ballons.getBoolean(AppVersion.getInstance(context).getNomeVersioneCorrente(), true)) {
            showBallon = true;
        }

        // In debug builds the popup is shown on every construction, whatever the stored flag says.
        if (SolitariApplication.isInDebugMode()) {
            showBallon = true;
        }
    }

    public void show(View whereToShow) {
        if (showBallon) {
            final int messID;
            // Version names starting with "4" get the news_ultima text, e.g. "4.2"; any other name
            // gets news_400.
            if (AppVersion.getInstance(context).getNomeVersioneCorrente().startsWith(PREFIX_VERSIONE_APP_NEW_STYLE)) {
                messID = DESC_VERSIONE_CORRENTE_SPECIFICA_STRING_ID;
            } else {
                messID = DESC_VERSIONE_APP_NEW_STYLE_STRING_ID;
            }

            // Posting defers creating the popup to the view's message queue, so it runs on the UI
            // thread after messages already queued there.
            whereToShow.post(new Runnable() {
                @Override
                public void run() {
                    ChromeHelpPopup popup = new ChromeHelpPopup(context, context.getString(messID));
                    popup.setOnDismissListener(BallonChangelog.this);
                    popup.show(whereToShow);
                }
            });
        }
    }

    @Override
    public void onDismiss() {
        // commit writes synchronously, so the flag is stored before onDismiss returns.
        ballons.edit().putBoolean(AppVersion.getInstance(context).getNomeVersioneCorrente(), false).commit();
    }
}

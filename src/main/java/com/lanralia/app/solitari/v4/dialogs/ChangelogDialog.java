/*
 * Shows a changelog alert until the user dismisses it once for the current app version, using a
 * boolean preference whose key ends with that version name. The constructor reads the flag once.
 * showIfNeeded builds and shows the dialog only when the flag is true. Dismissal writes false
 * under the same key, so a new version name gives a new key that defaults to true and shows the
 * dialog again.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AppVersion;

public class ChangelogDialog extends AlertDialog.Builder implements DialogInterface.OnDismissListener {

    private static final String TAG = "ChangelogDialog";
    private static final int RES_ID_TITLE = R.string.changelog_dialog_title;
    private static final int RES_ID_MESSAGE = R.string.changelog_dialog_message;
    /**
     * Joined with the current version name to form the per-version preference key.
     */
    private static final String PREF_PREFIX = "SHOW_CD_FOR_";

    private final boolean showDialog;

    public ChangelogDialog(Context context) {
        this(context, 0);
    }

    public ChangelogDialog(Context context, int theme) {
        super(context, theme);
        // A missing key defaults to true, so a version never dismissed before shows the dialog.
        showDialog = App.getInstance(getContext()).getAppPreferences().getBoolean(getPrefKey(), true);
    }

    private String getPrefKey() {
        return PREF_PREFIX + AppVersion.getInstance(getContext()).getNomeVersioneCorrente();
    }

    public void showIfNeeded() {
        // Any exception thrown while building or showing is logged and swallowed, so callers never
        // receive it.
        try {
            if(showDialog) {
                setOnDismissListener(this);
                setTitle(RES_ID_TITLE);
                setMessage(DeprecationUtils.fromHtml(getContext().getString(RES_ID_MESSAGE)));
                setPositiveButton(R.string.changelog_dialog_button, null);
                show();
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "Impossibile mostrare il dialog", ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.d(TAG, "DISMISS CHANGELOG DIALOG");
        // commit writes synchronously, so the false flag is stored before a later instance reads
        // it in its constructor.
        App.getInstance(getContext()).getAppPreferences().edit().putBoolean(getPrefKey(), false).commit();
    }

}

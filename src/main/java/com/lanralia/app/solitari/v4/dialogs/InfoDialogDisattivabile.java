/*
 * Shows an information message with one Ok button and a checkbox that lets the user stop it from
 * appearing again, using a named boolean preference through Pref. askIfNeeded goes straight to the
 * optional callback when the preference is off. Otherwise it shows a non-cancelable dialog whose
 * Ok button stores the checkbox choice, calls the callback, and closes. The shown dialog is kept
 * in a field so isShowing can report whether it is still on screen.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class InfoDialogDisattivabile extends AlertDialog.Builder {

    private final int messaggioResID;
    private final OnYesPressed onYesPressed;
    private final int titoloResID;
    private final String preferenceDisattivabile;
    /**
     * Assigned only when the dialog is actually shown; it stays null on the skip path and before
     * askIfNeeded runs.
     */
    private AlertDialog alertDialog;

    public interface OnYesPressed {
        void callback();
    }

    public InfoDialogDisattivabile(final Context context, final String preferenceDisattivabile, int titoloResID, int messaggioResID, OnYesPressed onYesPressed) {
        super(context);
        this.preferenceDisattivabile = preferenceDisattivabile;
        this.titoloResID = titoloResID;
        this.messaggioResID = messaggioResID;
        this.onYesPressed = onYesPressed;
    }

    /**
     * The callback may be null, and both paths check it. When the preference is off, it runs
     * synchronously before this method returns.
     */
    public void askIfNeeded() {
        // creo il messaggio del dialog
        final Risorse risorse = Risorse.getIstanza(getContext());
        final Context context = getContext();

        // se l'utente l'ha disabilitata
        if(!Pref.isBooleanPrefAbilitata(preferenceDisattivabile)){
            // saltiamo il dialog e notifichiamo al chiamante che puo' procedere
            if (onYesPressed != null) {
                onYesPressed.callback();
            }
        }

        else{
            SolitariTextView messaggioView = new SolitariTextView(context);
            messaggioView.setText(messaggioResID);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);
            messaggioView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_normal));
            messaggioView.setPadding(padding, padding, padding, padding);
            messaggioView.setGravity(Gravity.LEFT);

            LinearLayout linearLayout = new LinearLayout(context);
            // Padding is moved from the text to the container except at the bottom, leaving a gap
            // above the checkbox without doubling the side inset.
            linearLayout.setPadding(messaggioView.getPaddingLeft(), messaggioView.getPaddingTop(), messaggioView.getPaddingRight(), messaggioView.getPaddingBottom());
            messaggioView.setPadding(0, 0, 0, messaggioView.getPaddingBottom());

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(messaggioView);

            // Declared final so the Ok listener can read whether it is ticked at click time.
            final CheckBox check = new CheckBox(context);
            check.setText(R.string.v4_info_dialog_disattivabile);
            check.setTypeface(risorse.getFont());
            check.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(check);

            SolitariTextView titoloView = new SolitariTextView(context);
            titoloView.bold();
            titoloView.setPadding(padding, padding, 0, padding);
            titoloView.setText(titoloResID);
            titoloView.setGravity(Gravity.CENTER_VERTICAL);
            titoloView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));

            // Not cancelable, so back and outside taps do nothing and the user leaves through Ok,
            // where the checkbox and callback are handled.
            setCancelable(false);
            setView(linearLayout);
            setCustomTitle(titoloView);
            setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Suoni.suonaClick();

                    // se occorre, memorizzo la scelta dell'utente
                    if(check.isChecked()) {
                        // This is reached only when the preference was enabled, so toggling turns
                        // it off and later calls skip the dialog.
                        Pref.toggleBooleanPref(preferenceDisattivabile);
                    }

                    // avvisa il chiamante
                    if(onYesPressed != null) {
                        onYesPressed.callback();
                    }

                    // The callback runs before this dismiss, so isShowing still returns true
                    // inside the callback.
                    dialogInterface.dismiss();
                }
            });

            // Kept in the field so isShowing can query the live dialog later.
            alertDialog = show();

            // The views are already attached to the shown window, so these colors apply
            // immediately.
            titoloView.setTextColor(Color.BLACK);
            messaggioView.setTextColor(Color.BLACK);

            // Ok is the only button. Its system click sound is turned off, so the Suoni click is
            // the only sound.
            Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setSoundEffectsEnabled(false);
            okButton.setTypeface(risorse.getFontBold());
        }
    }

    public boolean isShowing() {
        // Returns false before anything is shown and also when the preference caused the dialog to
        // be skipped.
        return alertDialog != null && alertDialog.isShowing();
    }
}

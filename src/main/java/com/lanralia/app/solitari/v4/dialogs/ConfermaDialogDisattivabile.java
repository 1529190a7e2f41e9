/*
 * Asks for a yes/no confirmation that the user can switch off with a checkbox; the on/off state
 * lives in a named boolean preference read and flipped through Pref. askIfNeeded calls the
 * callback at once when that preference is off. Otherwise it builds a non-cancelable dialog whose
 * yes button records the checkbox choice and then calls the callback. No closes the dialog without
 * a callback and without touching the preference, even when the box is ticked.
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

public class ConfermaDialogDisattivabile extends AlertDialog.Builder {

    private final int messaggioResID;
    private final OnYesPressed onYesPressed;
    private final int titoloResID;
    /**
     * Name of the boolean preference that gates the dialog; while it is enabled the confirmation
     * is shown.
     */
    private final String preferenceDisattivabile;

    public interface OnYesPressed {
        void callback();
    }

    public ConfermaDialogDisattivabile(final Context context, final String preferenceDisattivabile, int titoloResID, int messaggioResID, OnYesPressed onYesPressed) {
        super(context);
        this.preferenceDisattivabile = preferenceDisattivabile;
        this.titoloResID = titoloResID;
        this.messaggioResID = messaggioResID;
        this.onYesPressed = onYesPressed;
    }

    /**
     * On the skip path the callback runs synchronously before this method returns. On the dialog
     * path it runs later, and only if yes is pressed, so callers must not assume either timing.
     */
    public void askIfNeeded() {
        // creo il messaggio del dialog
        final Risorse risorse = Risorse.getIstanza(getContext());
        final Context context = getContext();

        // se l'utente l'ha disabilitata
        if(!Pref.isBooleanPrefAbilitata(preferenceDisattivabile)){
            // saltiamo la conferma e notifichiamo al chiamante che puo' procedere
            onYesPressed.callback();
        }

        else{
            SolitariTextView messaggioView = new SolitariTextView(context);
            messaggioView.setText(messaggioResID);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);
            messaggioView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_normal));
            messaggioView.setPadding(padding, padding, padding, padding);
            messaggioView.setGravity(Gravity.LEFT);

            LinearLayout linearLayout = new LinearLayout(context);
            // Padding is copied to the container and trimmed from the text except at the bottom,
            // so the text keeps a gap above the checkbox without a doubled inset.
            linearLayout.setPadding(messaggioView.getPaddingLeft(), messaggioView.getPaddingTop(), messaggioView.getPaddingRight(), messaggioView.getPaddingBottom());
            messaggioView.setPadding(0, 0, 0, messaggioView.getPaddingBottom());

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(messaggioView);

            // Declared final so the yes listener can read whether it is ticked at click time.
            final CheckBox check = new CheckBox(context);
            check.setText(R.string.v4_conferma_dialog_disattivabile);
            check.setTypeface(risorse.getFont());
            check.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(check);

            SolitariTextView titoloView = new SolitariTextView(context);
            titoloView.bold();
            titoloView.setPadding(padding, padding, 0, padding);
            titoloView.setText(titoloResID);
            titoloView.setGravity(Gravity.CENTER_VERTICAL);
            titoloView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));

            // Not cancelable, so back and outside taps do nothing and the user must press yes or
            // no.
            setCancelable(false);
            setView(linearLayout);
            setCustomTitle(titoloView);
            setNegativeButton(R.string.v4_no, null);
            setPositiveButton(R.string.v4_si, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Suoni.suonaClick();

                    // se occorre, memorizzo la scelta dell'utente
                    if(check.isChecked()) {
                        // This branch exists only when the preference was enabled, so toggling
                        // turns it off and later calls take the skip path.
                        Pref.toggleBooleanPref(preferenceDisattivabile);
                    }

                    // avvisa il chiamante
                    onYesPressed.callback();
                }
            });

            // No explicit dismiss is needed in the yes listener because AlertDialog closes itself
            // after a button listener returns.
            AlertDialog alertDialog = show();

            // The title and message views are already in the shown window, so these colors apply
            // immediately.
            titoloView.setTextColor(Color.BLACK);
            messaggioView.setTextColor(Color.BLACK);

            // The buttons exist only after show. Their system click sounds are turned off, so the
            // only sound is the one Suoni plays on yes.
            Button noButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            noButton.setSoundEffectsEnabled(false);
            noButton.setTypeface(risorse.getFontBold());
            Button siButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            siButton.setSoundEffectsEnabled(false);
            siButton.setTypeface(risorse.getFontBold());
        }
    }
}

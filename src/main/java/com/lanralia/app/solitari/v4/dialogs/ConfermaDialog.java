/*
 * Builds and shows a yes/no confirmation with a custom black title and message, and calls the
 * caller's callback only when yes is pressed. ask does all the work: it builds the views, wires
 * the buttons, shows the dialog, and then restyles the buttons, which exist only after show. No
 * closes the dialog without telling anyone.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class ConfermaDialog extends AlertDialog.Builder {

    private final int messaggioResID;
    private final OnYesPressed onYesPressed;
    private final int titoloResID;

    /**
     * Called only from the yes button; the no button has no listener.
     */
    public interface OnYesPressed {
        void callback();
    }

    public ConfermaDialog(final Context context, int titoloResID, int messaggioResID, OnYesPressed onYesPressed) {
        super(context);
        this.titoloResID = titoloResID;
        this.messaggioResID = messaggioResID;
        this.onYesPressed = onYesPressed;
    }

    public void ask() {
        // creo il messaggio del dialog
        final Risorse risorse = Risorse.getIstanza(getContext());
        final Context context = getContext();

        SolitariTextView messaggioView = new SolitariTextView(context);
        messaggioView.setText(messaggioResID);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);
        messaggioView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_normal));
        messaggioView.setPadding(padding, padding, padding, padding);
        messaggioView.setGravity(Gravity.LEFT);

        LinearLayout linearLayout = new LinearLayout(context);
        // The padding set on the message is copied onto the container, then removed from the text
        // except at the bottom. If the dimension resolves to 20 px, the layout gets 20 on every
        // side and the text keeps only 20 below, so the inset is not doubled.
        linearLayout.setPadding(messaggioView.getPaddingLeft(), messaggioView.getPaddingTop(), messaggioView.getPaddingRight(), messaggioView.getPaddingBottom());
        messaggioView.setPadding(0, 0, 0, messaggioView.getPaddingBottom());

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(messaggioView);

        SolitariTextView titoloView = new SolitariTextView(context);
        titoloView.bold();
        titoloView.setPadding(padding, padding, 0, padding);
        titoloView.setText(titoloResID);
        titoloView.setGravity(Gravity.CENTER_VERTICAL);
        titoloView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));
        titoloView.setTextColor(Color.BLACK);
        messaggioView.setTextColor(Color.BLACK);

        // Back and outside taps cannot close it, so the user must press one of the two buttons.
        setCancelable(false);
        setView(linearLayout);
        setCustomTitle(titoloView);
        setNegativeButton(R.string.v4_no, null);
        setPositiveButton(R.string.v4_si, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The click sound is played by hand here because the buttons' system click sounds
                // are turned off after show.
                Suoni.suonaClick();

                // avvisa il chiamante
                onYesPressed.callback();
                // The callback runs before this dismiss, while the dialog is still on screen.
                dialogInterface.dismiss();
            }
        });

        // show creates the dialog window, and getButton returns the buttons only after that, so
        // the styling below must follow this call.
        AlertDialog alertDialog = show();

        Button noButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // No has no listener, so with its system sound off it closes silently.
        noButton.setSoundEffectsEnabled(false);
        noButton.setTypeface(risorse.getFontBold());
        Button siButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        siButton.setSoundEffectsEnabled(false);
        siButton.setTypeface(risorse.getFontBold());
    }
}

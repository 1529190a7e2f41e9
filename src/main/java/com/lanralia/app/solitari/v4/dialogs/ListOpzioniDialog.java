/*
 * Shows a single-choice radio list built from an array of string resources, preselects one entry,
 * and reports a new pick through OnCheck as a 1-based position. Each option's view id is ID_START
 * plus its position, so the listener recovers the position by subtraction. The change listener is
 * attached after show, so the preselection is silent. Tapping any option, pressing back, or
 * pressing cancel closes the dialog.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class ListOpzioniDialog extends AlertDialog.Builder {

    /**
     * Base added to each 1-based position to form a radio button id; for example, the third option
     * gets id 1111113.
     */
    private static final int ID_START = 1111110;

    public interface OnCheck {
        void checkOpt(int optChecked);
    }

    private final int[] optionStringResIds;
    private final OnCheck onCheck;
    /**
     * 1-based position of the preselected option, matching the ids built in ask.
     */
    private final int optChecked;
    private final int titoloResID;

    private AlertDialog alertDialog;

    public ListOpzioniDialog(final Context context, int titoloResID, int[] optionStringResIds, int optChecked, OnCheck onCheck) {
        super(context);
        this.titoloResID = titoloResID;
        this.optionStringResIds = optionStringResIds;
        this.optChecked = optChecked;
        this.onCheck = onCheck;
    }

    public void ask() {
        // creo il messaggio del dialog
        final Risorse risorse = Risorse.getIstanza(getContext());
        final Context context = getContext();

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);

        RadioGroup rg = new RadioGroup(context);
        rg.setPadding(padding, padding, padding, padding);
        rg.setOrientation(LinearLayout.VERTICAL);

        // le opzioni sono numerate a partire da 1
        int id = 1;
        for(int optionStringResId : optionStringResIds) {
            RadioButton rb = new RadioButton(getContext());
            rb.setText(optionStringResId);
            rb.setTypeface(risorse.getFont());
            rb.setId(ID_START + id);
            rg.addView(rb);

            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the tap changed the selection, the change listener has already dismissed
                    // the dialog and this guard skips a second dismiss. If the tapped option was
                    // already selected, this is what closes the dialog, without a callback.
                    if(alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });

            id++;
        }

        // optChecked must be 1-based: 1 checks the first button, and 0 matches no button.
        rg.check(ID_START + optChecked);

        SolitariTextView titoloView = new SolitariTextView(context);
        titoloView.bold();
        titoloView.setPadding(padding, padding, 0, padding);
        titoloView.setText(titoloResID);
        titoloView.setGravity(Gravity.CENTER_VERTICAL);
        titoloView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));
        titoloView.setTextColor(Color.BLACK);

        setCancelable(false);
        setView(rg);
        setCustomTitle(titoloView);
        // Cancel closes the dialog without calling checkOpt.
        setNegativeButton(R.string.iab_annulla, null);
        // Stored before the listeners below are attached, so they can use the field safely.
        alertDialog = show();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Subtracting the base gives back the position; for example, id 1111112 yields 2.
                onCheck.checkOpt(id - ID_START);
                alertDialog.dismiss();
            }
        });

        // Back dismisses without a callback. Returning true consumes every key, so no key reaches
        // the dialog's default handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                }
                return true;
            }
        });
    }
}

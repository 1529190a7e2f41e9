/*
 * Shows a two-choice radio list with one option preselected, and reports the user's pick through
 * OnCheck before closing. ask builds the radio group, shows the dialog, and only then attaches the
 * change listener, so the preselection never fires a callback. Choosing the other option calls
 * checkOpt1 or checkOpt2 and dismisses. Tapping either option, pressing back, or pressing cancel
 * also closes it, but only a change of selection notifies the caller.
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

public class DoppiaOpzioneDialog extends AlertDialog.Builder {

    /**
     * Values for optChecked; any value other than OPT1_CHECKED preselects the second option.
     */
    public static final int OPT1_CHECKED = 1;
    public static final int OPT2_CHECKED = 2;

    private final int opt1StringResID;
    private final int opt2StringResID;
    private final OnCheck onCheck;
    private final int optChecked;
    private final int titoloResID;
    /**
     * Resource ids given to the two radio buttons, so the group can check them and the change
     * listener can tell them apart.
     */
    private final int ID_OPT_1 = R.id.opt1;
    private final int ID_OPT_2 = R.id.opt2;

    public interface OnCheck {
        void checkOpt1();
        void checkOpt2();
    }

    public DoppiaOpzioneDialog(final Context context, int titoloResID, int opt1StringResID, int opt2StringResID, int optChecked, OnCheck onCheck) {
        super(context);
        this.titoloResID = titoloResID;
        this.opt1StringResID = opt1StringResID;
        this.opt2StringResID = opt2StringResID;
        this.optChecked = optChecked;
        this.onCheck = onCheck;
    }

    public void ask() {
        // creo il messaggio del dialog
        final Risorse risorse = Risorse.getIstanza(getContext());
        final Context context = getContext();

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);

        RadioButton rb1 = new RadioButton(getContext());
        rb1.setText(opt1StringResID);
        rb1.setTypeface(risorse.getFont());
        rb1.setId(R.id.opt1);

        RadioButton rb2 = new RadioButton(getContext());
        rb2.setText(opt2StringResID);
        rb2.setTypeface(risorse.getFont());
        rb2.setId(R.id.opt2);

        RadioGroup rg = new RadioGroup(context);
        rg.setPadding(padding, padding, padding, padding);
        rg.setOrientation(LinearLayout.VERTICAL);
        rg.addView(rb1);
        rg.addView(rb2);

        if(optChecked == OPT1_CHECKED) {
            rg.check(R.id.opt1);
        }
        else {
            rg.check(R.id.opt2);
        }

        SolitariTextView titoloView = new SolitariTextView(context);
        titoloView.bold();
        titoloView.setPadding(padding, padding, 0, padding);
        titoloView.setText(titoloResID);
        titoloView.setGravity(Gravity.CENTER_VERTICAL);
        titoloView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));
        titoloView.setTextColor(Color.BLACK);

        // Not cancelable, so back is handled only by the key listener set below.
        setCancelable(false);
        setView(rg);
        setCustomTitle(titoloView);
        // Cancel closes the dialog without calling either OnCheck method.
        setNegativeButton(R.string.iab_annulla, null);
        // show runs before the change listener is attached, so the rg.check above does not reach
        // onCheck.
        final AlertDialog alertDialog = show();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Any id other than the first button's counts as option 2; the group holds only
                // these two buttons.
                if(id == ID_OPT_1 ) {
                    onCheck.checkOpt1();
                }
                else{
                    onCheck.checkOpt2();
                }
                alertDialog.dismiss();
            }
        });

        // Back dismisses without a callback. Returning true consumes every key, back or not, so no
        // key reaches the dialog's default handling.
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

        // Tapping the option that is already selected does not change the group, so this click
        // listener alone closes the dialog in that case, with no callback.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}

/*
 * Asks the user to choose one of three string-resource options in an alert dialog and reports the
 * choice through an OnCheck callback. The constructor only stores resource ids, the preselected
 * option and the callback. ask() builds three radio buttons in a vertical group, checks the
 * preselected one and shows a non-cancelable dialog with a custom title and a cancel button.
 * Picking a different option calls the matching OnCheck method and closes the dialog. Picking the
 * already checked option, the cancel button or the back key closes it without a callback.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class TriplaOpzioneDialog extends AlertDialog.Builder
{
    /**
     * Values accepted for optChecked. Any value other than 1 or 2 preselects the third option.
     */
    public static final int OPT1_CHECKED = 1;
    public static final int OPT2_CHECKED = 2;
    public static final int OPT3_CHECKED = 3;
    
    /**
     * Resource ids given to the three buttons, so the checked id reported by the group can be
     * mapped back to a callback.
     */
    private final int ID_OPT_1 = R.id.opt1;
    private final int ID_OPT_2 = R.id.opt2;
    private final int ID_OPT_3 = R.id.opt3;
    
    private final int titoloResID;
    private final int optChecked;
    private final int opt1StringResID;
    private final int opt2StringResID;
    private final int opt3StringResID;
    private final OnCheck onCheck;
    
    public interface OnCheck
    {
        void checkOpt1();
        void checkOpt2();
        void checkOpt3();
    }
    
    
    public TriplaOpzioneDialog(Context context, int titoloResID, int opt1StringResID, int opt2StringResID, int opt3StringResID, int optChecked, OnCheck onCheck)
    {
        super(context);
        this.titoloResID = titoloResID;
        this.opt1StringResID = opt1StringResID;
        this.opt2StringResID = opt2StringResID;
        this.opt3StringResID = opt3StringResID;
        this.optChecked = optChecked;
        this.onCheck = onCheck;
    }
    
    
    public void ask()
    {
        Risorse risorse = Risorse.getIstanza(getContext());
    
        Context context = getContext();
        int innerPadding = getContext().getResources().getDimensionPixelSize(R.dimen._10sdp);
    
        RadioButton radioButton1 = new RadioButton(getContext());
        radioButton1.setText(opt1StringResID);
        radioButton1.setTypeface(risorse.getFont());
        radioButton1.setId(ID_OPT_1);
    
        RadioButton radioButton2 = new RadioButton(getContext());
        radioButton2.setText(opt2StringResID);
        radioButton2.setTypeface(risorse.getFont());
        radioButton2.setId(ID_OPT_2);
    
        RadioButton radioButton3 = new RadioButton(getContext());
        radioButton3.setText(opt3StringResID);
        radioButton3.setTypeface(risorse.getFont());
        radioButton3.setId(ID_OPT_3);
    
        final RadioGroup rg = new RadioGroup(context);
        rg.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        rg.setOrientation(RadioGroup.VERTICAL);
        rg.addView(radioButton1);
        rg.addView(radioButton2);
        rg.addView(radioButton3);
    
        //opzione checked di default
        if (optChecked == OPT1_CHECKED)
        {
            rg.check(ID_OPT_1);
        }
        else if (optChecked == OPT2_CHECKED)
        {
            rg.check(ID_OPT_2);
        }
        else
        {
            rg.check(ID_OPT_3);
        }
    
        SolitariTextView alertTitle = new SolitariTextView(context);
        alertTitle.bold();
        alertTitle.setPadding(innerPadding, innerPadding, 0, innerPadding);
        alertTitle.setText(titoloResID);
        alertTitle.setGravity(Gravity.CENTER_VERTICAL);
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_title_size));
        alertTitle.setTextColor(Color.BLACK);
    
        // With cancelable off, the back key does not close the dialog on its own, so the key
        // listener below handles it.
        setCancelable(false);
        setView(rg);
        setCustomTitle(alertTitle);
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it after
        // any click.
        setNegativeButton(R.string.iab_annulla, null);
        // show() on the builder creates and displays the AlertDialog, and the listeners below
        // capture the returned instance to dismiss it.
        final AlertDialog alertDialog = show();
    
        // The listener is registered after the default check above, so the preselection fires no
        // callback. It only fires when the user changes the selection.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any id that is neither of the first two is treated as the third option.
                if (checkedId == ID_OPT_1)
                {
                    onCheck.checkOpt1();
                }
                else if (checkedId == ID_OPT_2)
                {
                    onCheck.checkOpt2();
                }
                else
                {
                    onCheck.checkOpt3();
                }
            
                alertDialog.dismiss();
            }
        });
    
        // Back dismisses the dialog. Returning true for every key code means the dialog consumes
        // all key events it receives, not only back.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    alertDialog.dismiss();
                }
                return true;
            }
        });
    
        // Clicking the already checked button causes no check change, so without these listeners
        // the dialog would stay open. When a click does change the selection, the group listener
        // runs the callback as well.
        radioButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                
            }
        });
    
        radioButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    
    
        radioButton3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }
}

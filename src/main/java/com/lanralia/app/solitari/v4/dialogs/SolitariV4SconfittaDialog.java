/*
 * Builds the dialog shown when a game is lost. It reuses the menu dialog's fillItem and
 * fillItemsBottom but inflates its own layout, and its actions end the game through the activity's
 * finish methods instead of asking for confirmation. There is no audio toggle, no suggest item and
 * no background tap to dismiss, and Back quits the game. No time is counted here: the chronometer
 * shows, as fixed text, the time saved in the activity's menu dialog.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class SolitariV4SconfittaDialog extends SolitariV4MenuDialog {

    /**
     * These are separate from the parent's private fields of the same name; the views found here
     * are stored only in these two fields.
     */
    private SolitariTextView contatoreMosseSolitario;

    private Chronometer cronometroSolitario;

    public SolitariV4SconfittaDialog(Context context, SolitarioV4Activity solitarioV4Activity) {
        // The parent constructor runs init, so the landscape-phone resizing in fillItem applies
        // here too.
        super(context, solitarioV4Activity);
    }

    @Override
    public Dialog prepare() {
        Risorse risorse = Risorse.getIstanza(this.solitarioV4Activity);

        this.layout = this.solitarioV4Activity.getLayoutInflater().inflate(R.layout.v4_solitari_sconfitta_dialog, null);

        this.cronometroSolitario = layout.findViewById(R.id.solitario_cronometro);
        this.cronometroSolitario.setTypeface(risorse.getFont());
        this.contatoreMosseSolitario = layout.findViewById(R.id.solitario_contatore_mosse);

        ImageView iconaSolitario = layout.findViewById(R.id.solitario_icona);
        Bitmap bitmap = SolitariManager.getInstance(this.getContext()).getIconaSolitario(this.solitarioV4Activity.getSolitario());
        iconaSolitario.setImageBitmap(bitmap);
        TextView nomeSolitario = layout.findViewById(R.id.solitario_nome);
        nomeSolitario.setText(this.solitarioV4Activity.getSolitario().getLabel());
        // Undo skips confirmation. It rolls back the last move, restarts the menu dialog's
        // chronometer from its saved time, and only then dismisses this dialog.
        this.fillItem(R.id.azione_undo, R.string.v4_prova_undo, R.drawable.app_ic_undo_move, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolitariV4SconfittaDialog.this.solitarioV4Activity.getTavolo().undoUltimaMossa();
                SolitariV4SconfittaDialog.this.solitarioV4Activity.getTavolo().getDialogMenuAzioni().resumeCronometro();
                SolitariV4SconfittaDialog.this.dismiss();
            }
        });
        this.fillItem(R.id.azione_nuova_partita, R.string.v4_menu_nuova_partita, R.drawable.app_ic_new_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolitariV4SconfittaDialog.this.solitarioV4Activity.finishAndNewGame();
            }
        });
        this.fillItem(R.id.azione_ricomincia_partita, R.string.v4_menu_ricomincia_partita, R.drawable.app_ic_restart_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolitariV4SconfittaDialog.this.solitarioV4Activity.finishAndRestartGame();
            }
        });
        // The abandon slot is relabeled as a return to home and calls the same finishAndQuitGame
        // as Back.
        this.fillItem(R.id.azione_abbandona_partita, R.string.v4_torna_alla_home, R.drawable.app_ic_quit_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolitariV4SconfittaDialog.this.solitarioV4Activity.finishAndQuitGame();
            }
        });

        this.fillItemsBottom();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layout);

        ColorDrawable transparentBackground = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.secondaryVariantAlpha));
        this.getWindow().setBackgroundDrawable(transparentBackground);

        // Only the undo and restart items are stored, because the show listener below toggles only
        // undo.
        this.undoItem = layout.findViewById(R.id.azione_undo);
        this.ricominciaPartitaItem = layout.findViewById(R.id.azione_ricomincia_partita);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (SolitariV4SconfittaDialog.this.solitarioV4Activity.getTavolo().ultimaMossaValida()) {
                    SolitariV4SconfittaDialog.this.abilitaAzioneUndo();
                } else {
                    SolitariV4SconfittaDialog.this.disabilitaAzioneUndo();
                }
                // The counter and time are set on each show, so they reflect the state when the
                // game was lost.
                SolitariV4SconfittaDialog.this.aggiorna();
            }
        });

        return this;
    }

    /**
     * Reads the time from the activity's menu dialog: a saved -90000 is rendered from 90000 ms by
     * getCurrentTempoGiocatoInString. This chronometer is never started, so the text stays as set
     * here.
     */
    private void aggiorna() {
        long currentNumeroMosse = this.solitarioV4Activity.getNumeroMosse();
        String tempoString = this.solitarioV4Activity.getTavolo().getDialogMenuAzioni().getCurrentTempoGiocatoInString();

        this.cronometroSolitario.setText(tempoString);
        this.contatoreMosseSolitario.setText(String.valueOf(currentNumeroMosse));
    }

    @Override
    public void onBackPressed() {
        this.solitarioV4Activity.finishAndQuitGame();
    }
}

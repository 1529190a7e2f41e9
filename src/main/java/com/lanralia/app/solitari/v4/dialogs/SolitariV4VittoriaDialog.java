/*
 * Builds the victory dialog for a finished game and fills it in each time it is shown. prepare()
 * inflates the layout and looks up the timer, move counter and score views. It fills in the game's
 * icon and name and wires four action items, the inherited bottom items, and the review and share
 * labels, each to a call on the owning activity or Utils. It then sets the window and registers a
 * show listener that runs aggiorna(), which reads the move count and elapsed time and computes the
 * score. prepare() must run before show(), because aggiorna() writes into views that prepare()
 * stores in fields.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class SolitariV4VittoriaDialog extends SolitariV4MenuDialog
{
    private Chronometer cronometroSolitario;
    private SolitariTextView contatoreMosseSolitario;
    private TextView punteggioTextView;
    
    private TextView scriviRecensione;
    private TextView condividi;
    
    public SolitariV4VittoriaDialog(Context context, SolitarioV4Activity solitario)
    {
        super(context, solitario);
    }
    
    @Override
    public Dialog prepare()
    {
        // Only used here for the font given to the timer.
        final Risorse risorse = Risorse.getIstanza(solitarioV4Activity);
        
        // The inflated view goes into the inherited layout field, which fillPunteggio() and the
        // fillItem calls search. The inflation therefore has to come before them.
        layout = solitarioV4Activity.getLayoutInflater().inflate(R.layout.v4_solitari_vittoria_dialog, null);
        

        cronometroSolitario = layout.findViewById(R.id.solitario_cronometro);
        cronometroSolitario.setTypeface(risorse.getFont());
        
        contatoreMosseSolitario = layout.findViewById(R.id.solitario_contatore_mosse);
     
        ImageView iconaSolitario = layout.findViewById(R.id.solitario_icona);
        SolitariManager solitariManager = SolitariManager.getInstance(solitarioV4Activity);
        Bitmap iconaBitmap = solitariManager.getIconaSolitario(solitarioV4Activity.getSolitario());
        iconaSolitario.setImageBitmap(iconaBitmap);
        
        TextView nomeSolitario = layout.findViewById(R.id.solitario_nome);
        nomeSolitario.setText(solitarioV4Activity.getSolitario().getLabel());
        
        // This also stores punteggioTextView, which aggiorna() later writes the score into.
        fillPunteggio();
        
        // Each item is given an id, a label, an icon and a listener. Every listener hands control
        // back to the activity, which decides how the game ends or where to go next.
        fillItem(R.id.azione_nuova_partita, R.string.v4_menu_nuova_partita,R. drawable.app_ic_new_game, new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                solitarioV4Activity.finishAndNewGame();
            }
        });

        fillItem(R.id.azione_abbandona_partita, R.string.v4_torna_alla_home, R.drawable.app_ic_quit_game, new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                solitarioV4Activity.finishAndQuitGame();
            }
        });
        
        
        fillItem(R.id.azione_come_giocare, R.string.v4_menu_come_giocare, R.drawable.app_ic_how_to_play, new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                solitarioV4Activity.goToIstruzioni();
            }
        });
        
        fillItem(R.id.azione_apri_statistiche, R.string.v4_menu_apri_statistiche, R.drawable.app_ic_stats, new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                solitarioV4Activity.goToStatistiche();
            }
        });
  
        
        fillItemsBottom();
        
        // Both labels play the click sound before acting, the first opening the store page and the
        // second starting a share, each through Utils with the dialog's context.
        scriviRecensione = layout.findViewById(R.id.scrivi_recensione_label);
        scriviRecensione.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                Suoni.suonaClick();
                Utils.vaiAlloStore(getContext());
            }
        });
        
        condividi = layout.findViewById(R.id.condividi);
        condividi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                Suoni.suonaClick();
                Utils.condividi(getContext());
            }
        });
        
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // The window background comes from a color resource, replacing the default dialog
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.secondaryVariantAlpha)));
        
        // The numbers are refreshed on every show instead of once in prepare(), so a dialog that
        // is shown again displays the current moves and time.
        setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                aggiorna();
            }
        });
        
        // Returns the dialog itself so the caller can show it directly.
        return this;
    }
    
  
    /**
     * When the inherited resizeItems flag is false, nothing here changes and the layout's own
     * sizes stay. When it is true, the score view becomes a 32sdp square with 8sdp padding on
     * every side, and both texts get sizes from dimension resources.
     */
    private void fillPunteggio()
    {
        punteggioTextView = layout.findViewById(R.id.punteggio_label);
        TextView azioneTesto = layout.findViewById(R.id.azione_testo);
    
        if (resizeItems)
        {
            int sizePunteggio = getContext().getResources().getDimensionPixelSize(R.dimen._32sdp);
            int paddingPunteggio = getContext().getResources().getDimensionPixelSize(R.dimen._8sdp);
            
            punteggioTextView.getLayoutParams().width = sizePunteggio;
            punteggioTextView.getLayoutParams().height = sizePunteggio;
            punteggioTextView.setPaddingRelative(paddingPunteggio, paddingPunteggio, paddingPunteggio, paddingPunteggio);
            
            // COMPLEX_UNIT_PX: the pixel size from the dimension resource is used as is.
            punteggioTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_normal));
            
            // The size is given in raw pixels, like the score text above, so the dimension's pixel
            // value is applied without scaling again.
            azioneTesto.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_small));
        }
    }
    
    /**
     * The time comes as a string from the menu actions dialog of the current table and is
     * converted to milliseconds for the score calculation. The same string is shown unchanged in
     * the timer view, so the displayed time and the scored time come from one value.
     */
    private void aggiorna()
    {
        long mosse = solitarioV4Activity.getNumeroMosse();
        String tempo = solitarioV4Activity.getTavolo().getDialogMenuAzioni().getCurrentTempoGiocatoInString();
        
        long punteggioTotale = RecordsAndStatsManager.calcolaPunteggioPartitaSingola(true, Utils.minutiSecondi2Millis(tempo), mosse);

        punteggioTextView.setText(String.valueOf(punteggioTotale));
        cronometroSolitario.setText(tempo);
        contatoreMosseSolitario.setText(String.valueOf(mosse));
    }
    
    /**
     * Back ends the game through the activity, the same as the return-to-home item, instead of
     * just closing the dialog.
     */
    @Override
    public void onBackPressed()
    {
        solitarioV4Activity.finishAndQuitGame();
    }
}

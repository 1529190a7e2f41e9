/*
 * Builds the settings screen and saves each choice as it is made. onCreate loads AllRes, fills the
 * on/off lists with boolean preference keys, then wires single rows for animation speed,
 * menu-button position, pozzo position, the Italian and French deck styles and the background
 * colour. Each single row shows the value read from Pref; tapping it opens a dialog whose callback
 * writes the new value through Pref and updates the row's description in place. The deck rows hand
 * selection and thumbnail loading to DeckStyleRowManager. The system back gesture and the back
 * button both play a click and finish the activity.
 */
package com.lanralia.app.solitari.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SfondiManager;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.app.settings.DeckStyleRowManager;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.dialogs.DoppiaOpzioneDialog;
import com.lanralia.app.solitari.v4.dialogs.ListOpzioniDialog;
import com.lanralia.app.solitari.v4.dialogs.TriplaOpzioneDialog;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.views.OnOffListView;
import com.lanralia.app.solitari.views.OnOffListViewNotBothOff;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

/**
 * Settings activity; the title shown comes from getTitoloResID below.
 */
public class ImpostazioniActivity extends ParentActivity {
    private static final String TAG = ImpostazioniActivity.class.getCanonicalName();

    /**
     * Asset folder prefix for deck thumbnails; prepareDeckStyleRow appends the style's fs name and
     * "/denari-<n>.png" to it.
     */
    private final String CARTE_ROOT = "carte/hd/";
    /**
     * Assigned by impostaTipoSfondo in onCreate and recoloured by the colour picker callbacks, so
     * impostaTipoSfondo must run before the background row can be clicked.
     */
    private ImageView sfondoThumb;
    /**
     * Built once with the activity and attached to the background-colour row in onCreate.
     */
    private final TipoSfondoSceltoClickListener tipoSfondoSceltoClickListener = new TipoSfondoSceltoClickListener();

    /**
     * Each row layout is expected to contain titolo_pref, descrizione_pref and immagine_pref
     * children, which the imposta and prepare methods look up.
     */
    private RelativeLayout velocitaAnimazioni, apriMenu, posizionePozzo, selectedItalianDeckTypeRow, selectedFrenchDeckTypeRow, tipoSfondoScelto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first in onCreate and again in onResume.
        AllRes.loadAll(this);

        setContentView(R.layout.impostazioni_activity);
        SfondiManager.getInstance(this).applyDefaultBackgroundPattern(findViewById(R.id.activity_layout), getColor(R.color.secondary));
        // Hardware volume keys adjust the music stream while this screen is shown, not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        OnOffListView impostazioniGeneraliIndependentiFromRipetiAzione = findViewById(R.id.on_off_settings);
        // The vibration toggle appears only on devices that report a vibrator. Otherwise the audio
        // toggle is added alone, through the overload that takes a trailing false.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            impostazioniGeneraliIndependentiFromRipetiAzione.aggiungiSettings(Pref.BooleanPrefs.PK_AUDIO_ABILITATO, R.string.v4_pref_suoni_titolo, R.string.v4_pref_suoni_desc);
            impostazioniGeneraliIndependentiFromRipetiAzione.aggiungiSettings(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA, R.string.v4_pref_vibrazione_titolo, R.string.v4_pref_vibrazione_desc, true);
        } else {
            impostazioniGeneraliIndependentiFromRipetiAzione.aggiungiSettings(Pref.BooleanPrefs.PK_AUDIO_ABILITATO, R.string.v4_pref_suoni_titolo, R.string.v4_pref_suoni_desc, false);
        }
        impostazioniGeneraliIndependentiFromRipetiAzione.setVerticalScrollBarEnabled(false);
        // Called only after every aggiungiSettings call on this list; the other lists follow the
        // same add-then-impostaView order.
        impostazioniGeneraliIndependentiFromRipetiAzione.impostaView();

        OnOffListView altre = findViewById(R.id.tavolo_on_off_other_settings);
        altre.aggiungiSettings(Pref.BooleanPrefs.PK_MOSTRA_COMPLETAMENTO_AUTOMATICO, R.string.v4_pref_completamento_automatico_titolo, R.string.v4_pref_completamento_automatico_descrizione);

        // Holds the two move-mode toggles, drag and drop and double tap.
        OnOffListViewNotBothOff spostamentoManuale = findViewById(R.id.tavolo_on_off_settings);
        spostamentoManuale.aggiungiSettings(Pref.BooleanPrefs.PK_SPOSTAMENTO_MANUALE_DRAG_AND_DROP, R.string.v4_pref_drag_and_drop_titolo, R.string.v4_pref_drag_and_drop_descrizione);
        spostamentoManuale.aggiungiSettings(Pref.BooleanPrefs.PK_SPOSTAMENTO_AUTOMATICO_DOPPIO_TAP, R.string.v4_pref_doppio_tap_titolo, R.string.v4_pref_doppio_tap_descrizione);
        spostamentoManuale.setVerticalScrollBarEnabled(false);
        spostamentoManuale.impostaView();

        velocitaAnimazioni = findViewById(R.id.velocita_animazioni);
        // Each single row is looked up first and then configured, because the imposta methods read
        // the row fields.
        impostaVelocitaAnimazioniPref();

        apriMenu = findViewById(R.id.apri_menu);
        impostaApriMenu();

        posizionePozzo = findViewById(R.id.posizione_pozzo);
        impostaPosizionePozzo();

        selectedItalianDeckTypeRow = findViewById(R.id.selected_italian_deck_type);
        // The row is drawn from the saved style before the manager is attached, so it shows the
        // current choice straight away.
        prepareItalianDeckStyleRow(selectedItalianDeckTypeRow);
        // The 10 passed here is the same number prepareItalianDeckStyleRow puts in the thumbnail
        // file name.
        var managerItalian = new DeckStyleRowManager(selectedItalianDeckTypeRow, DeckStyleManager.DeckType.ITALIAN, 10, new DeckStyleRowManager.DeckStyleRowListener() {
            @Override
            public void onDeckStyleSelected(DeckStyleManager.DeckStyle deckStyle, View row) {
                // The style is saved before the row is redrawn, because prepareItalianDeckStyleRow
                // reads the style back from Pref.
                Pref.setItalianDeckStyle(deckStyle.getFsName());
                prepareItalianDeckStyleRow(row);
            }

            @Override
            public void onCardImageLoaded(Drawable d, View row) {
                // The image callback may come from a worker thread, so the view change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) row.findViewById(R.id.icon)).setBackground(d);
                    }
                });
            }
        });
        managerItalian.manage();

        selectedFrenchDeckTypeRow = findViewById(R.id.selected_french_deck_type);
        prepareFrenchDeckStyleRow(selectedFrenchDeckTypeRow);
        // The French row uses 13, which matches the card number in prepareFrenchDeckStyleRow.
        var managerFrench = new DeckStyleRowManager(selectedFrenchDeckTypeRow, DeckStyleManager.DeckType.FRENCH, 13, new DeckStyleRowManager.DeckStyleRowListener() {
            @Override
            public void onDeckStyleSelected(DeckStyleManager.DeckStyle deckStyle, View row) {
                Pref.setFrenchDeckStyle(deckStyle.getFsName());
                // As with the Italian row, the save must come first, because the redraw reads
                // Pref.frenchDeckStyle().
                prepareFrenchDeckStyleRow(selectedFrenchDeckTypeRow);
            }

            @Override
            public void onCardImageLoaded(Drawable d, View row) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) row.findViewById(R.id.icon)).setBackground(d);
                    }
                });
            }
        });
        managerFrench.manage();

        tipoSfondoScelto = findViewById(R.id.tipo_sfondo_scelto_item);
        impostaTipoSfondo(tipoSfondoScelto);
        // Like the other clickable rows, the default click sound is turned off here.
        tipoSfondoScelto.setSoundEffectsEnabled(false);
        tipoSfondoScelto.setOnClickListener(tipoSfondoSceltoClickListener);

        // One toggle for each action that can ask for confirmation before it runs.
        OnOffListView popupConfermaOnOff = findViewById(R.id.popup_on_off_settings);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_UNDO, R.string.v4_pref_undo_titolo, R.string.v4_pref_undo_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_NUOVA_PARTITA, R.string.v4_pref_nuova_partita_titolo, R.string.v4_pref_nuova_partita_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_RICOMINCIA_PARTITA, R.string.v4_pref_ricomincia_partita_titolo, R.string.v4_pref_ricomincia_partita_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_ABBANDONA_PARTITA, R.string.v4_pref_abbandona_partita_titolo, R.string.v4_pref_abbandona_partita_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_TORNA_IN_HOME_PAGE, R.string.v4_pref_torna_in_hp_titolo, R.string.v4_pref_torna_in_hp_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_APRI_MENU, R.string.v4_pref_info_apri_menu_titolo, R.string.v4_pref_info_apri_menu_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_COMPLETAMENTO_AUTOMATICO, R.string.v4_pref_completamento_automatico_titolo, R.string.v4_pref_info_completamento_automatico_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_SUGGERISCI_MOSSA, R.string.v4_pref_suggerisci_mossa_titolo, R.string.v4_pref_suggerisci_mossa_desc);
        popupConfermaOnOff.aggiungiSettings(Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_AVVISO_FRANCESI_SEMPLIFICATE, R.string.v4_pref_avviso_francesi_semplificate_titolo, R.string.v4_pref_avviso_francesi_semplificate_desc);
        popupConfermaOnOff.setVerticalScrollBarEnabled(false);
        popupConfermaOnOff.impostaView();

        // super.onCreate is deferred until the layout and every row exist.
        super.onCreate(savedInstanceState);

        // Enabled from the start, so the system back action always goes through tornaIndietro and
        // plays the click sound.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                tornaIndietro();
            }
        });

    }

    /**
     * Shared by the back callback and the public View overload below.
     */
    private void tornaIndietro() {
        Suoni.suonaClick();
        finish();
    }

    /**
     * Click del pulsante indietro
     *
     * @param v button che ha generato l'evento il cui click è in ascolto
     */
    public void tornaIndietro(View v) {
        tornaIndietro();
    }

    /**
     * Any stored value other than DX is shown as the SX description.
     */
    private void impostaPosizionePozzo() {
        ((TextView) posizionePozzo.findViewById(R.id.titolo_pref)).setText(R.string.v4_pref_posizione_pozzo_titolo);
        final TextView descTextView = posizionePozzo.findViewById(R.id.descrizione_pref);
        if (Pref.posizionePozzo() == Pref.IntPrefs.DX)
            descTextView.setText(R.string.v4_pref_posizione_pozzo_descrizione_dx);
        else
            descTextView.setText(R.string.v4_pref_posizione_pozzo_descrizione_sx);
        ((ImageView) posizionePozzo.findViewById(R.id.immagine_pref)).setVisibility(View.GONE);
        posizionePozzo.setSoundEffectsEnabled(false);
        posizionePozzo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current preference is passed to preselect the dialog option. Option 1 stores
                // DX and option 2 stores SX, and each also updates the description shown.
                new DoppiaOpzioneDialog(ImpostazioniActivity.this,
                        R.string.v4_pref_posizione_pozzo_titolo, R.string.v4_pref_posizione_pozzo_descrizione_dx, R.string.v4_pref_posizione_pozzo_descrizione_sx,
                        Pref.posizionePozzo(),
                        new DoppiaOpzioneDialog.OnCheck() {
                            @Override
                            public void checkOpt1() {
                                Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, Pref.IntPrefs.DX);
                                descTextView.setText(R.string.v4_pref_posizione_pozzo_descrizione_dx);
                            }

                            @Override
                            public void checkOpt2() {
                                Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, Pref.IntPrefs.SX);
                                descTextView.setText(R.string.v4_pref_posizione_pozzo_descrizione_sx);
                            }
                        }).ask();
            }
        });
    }

    private void impostaApriMenu() {
        ((TextView) apriMenu.findViewById(R.id.titolo_pref)).setText(R.string.v4_pref_posizione_pulsante_apri_menu_titolo);
        final TextView descTextView = apriMenu.findViewById(R.id.descrizione_pref);
        // If the stored value matches none of the four constants, the description keeps whatever
        // the layout set.
        int apriMenuPref = Pref.posizionePulsanteApriMenu();
        if (apriMenuPref == Pref.IntPrefs.BOTTOM_RIGHT)
            descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_br);
        else if (apriMenuPref == Pref.IntPrefs.TOP_RIGHT)
            descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tr);
        else if (apriMenuPref == Pref.IntPrefs.BOTTOM_LEFT)
            descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_bl);
        else if (apriMenuPref == Pref.IntPrefs.TOP_LEFT)
            descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tl);
        ((ImageView) apriMenu.findViewById(R.id.immagine_pref)).setVisibility(View.GONE);
        apriMenu.setSoundEffectsEnabled(false);
        apriMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog preselects the current preference as an index into this array.
                new ListOpzioniDialog(ImpostazioniActivity.this, R.string.v4_pref_posizione_pulsante_apri_menu_titolo,
                        new int[]{R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_br, R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tr, R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_bl, R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tl},
                        Pref.posizionePulsanteApriMenu(),
                        new ListOpzioniDialog.OnCheck() {
                            @Override
                            public void checkOpt(int i) {
                                // The tapped index i is stored directly as the preference. The
                                // description branches then compare i with the position constants,
                                // so the array order (br, tr, bl, tl) must match those constants'
                                // values.
                                Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_PULSANTE_APRI_MENU, i);
                                if (i == Pref.IntPrefs.BOTTOM_RIGHT)
                                    descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_br);
                                else if (i == Pref.IntPrefs.TOP_RIGHT)
                                    descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tr);
                                else if (i == Pref.IntPrefs.BOTTOM_LEFT)
                                    descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_bl);
                                else if (i == Pref.IntPrefs.TOP_LEFT)
                                    descTextView.setText(R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tl);
                            }
                        }).ask();
            }
        });
    }

    private void impostaVelocitaAnimazioniPref() {
        ((TextView) velocitaAnimazioni.findViewById(R.id.titolo_pref)).setText(R.string.v4_pref_velocita_animazioni_titolo);
        // The final else covers every value other than NORMALE and ALTA. For example, a stored .1f
        // shows the teletrasporto text.
        TextView view = velocitaAnimazioni.findViewById(R.id.descrizione_pref);
        // The exact float comparisons work because only the VELOCITA_ANIMAZIONI_* values (1f, .5f
        // and .1f) are ever written to "velocita_animazioni".
        if (Pref.velocitaAnimazioni() == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_NORMALE)
            view.setText(R.string.v4_pref_velocita_animazioni_normale_descrizione);
        else if (Pref.velocitaAnimazioni() == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_ALTA)
            view.setText(R.string.v4_pref_velocita_animazioni_alta_descrizione);
        else
            view.setText(R.string.v4_pref_velocita_animazioni_teletrasporto_descrizione);
        ((ImageView) velocitaAnimazioni.findViewById(R.id.immagine_pref)).setVisibility(View.GONE);
        velocitaAnimazioni.setSoundEffectsEnabled(false);
        velocitaAnimazioni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click parameter named view hides the outer local, so the description view is
                // looked up again.
                TextView descVelocita = velocitaAnimazioni.findViewById(R.id.descrizione_pref);
                // Maps the stored speed to the dialog's preselected option. The description is
                // refreshed here as well, before the dialog opens.
                int checkedChoice;
                if (Pref.velocitaAnimazioni() == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_NORMALE) {
                    descVelocita.setText(R.string.v4_pref_velocita_animazioni_normale_descrizione);
                    checkedChoice = TriplaOpzioneDialog.OPT1_CHECKED;
                } else if (Pref.velocitaAnimazioni() == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_ALTA) {
                    descVelocita.setText(R.string.v4_pref_velocita_animazioni_alta_descrizione);
                    checkedChoice = TriplaOpzioneDialog.OPT2_CHECKED;
                } else {
                    descVelocita.setText(R.string.v4_pref_velocita_animazioni_teletrasporto_descrizione);
                    checkedChoice = TriplaOpzioneDialog.OPT3_CHECKED;
                }
                new TriplaOpzioneDialog(ImpostazioniActivity.this,
                        R.string.v4_pref_velocita_animazioni_titolo,
                        R.string.v4_pref_velocita_animazioni_normale_descrizione,
                        R.string.v4_pref_velocita_animazioni_alta_descrizione,
                        R.string.v4_pref_velocita_animazioni_teletrasporto_descrizione,
                        checkedChoice,
                        new TriplaOpzioneDialog.OnCheck() {
                            @Override
                            public void checkOpt1() {
                                // Each option writes its own constant, so only these three values
                                // ever reach the preference from this screen.
                                Pref.setFloatPref(Pref.FloatPrefs.PK_VELOCITA_ANIMAZIONI, Pref.FloatPrefs.VELOCITA_ANIMAZIONI_NORMALE);
                                descVelocita.setText(R.string.v4_pref_velocita_animazioni_normale_descrizione);
                            }

                            @Override
                            public void checkOpt2() {
                                Pref.setFloatPref(Pref.FloatPrefs.PK_VELOCITA_ANIMAZIONI, Pref.FloatPrefs.VELOCITA_ANIMAZIONI_ALTA);
                                descVelocita.setText(R.string.v4_pref_velocita_animazioni_alta_descrizione);
                            }

                            @Override
                            public void checkOpt3() {
                                Pref.setFloatPref(Pref.FloatPrefs.PK_VELOCITA_ANIMAZIONI, Pref.FloatPrefs.VELOCITA_ANIMAZIONI_TELETRASPORTO);
                                descVelocita.setText(R.string.v4_pref_velocita_animazioni_teletrasporto_descrizione);
                            }
                        }).ask();
            }
        });
    }

    /**
     * Fills one deck row. The title comes from titleResId, the description from the style's string
     * resource, and the thumbnail is loaded from assets.
     */
    private void prepareDeckStyleRow(View touchedRow, String deckStyleFsName, int titleResId, int cardResId) {
        TextView titoloSfondo = touchedRow.findViewById(R.id.titolo_pref);
        titoloSfondo.setText(titleResId);
        TextView descrizioneSfondo = touchedRow.findViewById(R.id.descrizione_pref);
        descrizioneSfondo.setText(DeckStyleManager.fromFsName(deckStyleFsName).getStringResId());
        ImageView thumbSfondo = touchedRow.findViewById(R.id.immagine_pref);
        // cardResId is used as a number in the file name, not as a resource id. For example, fs
        // name "abc" with 13 gives "carte/hd/abc/denari-13.png".
        Drawable backBit = AssetsManager.getInstance().getDrawableFromAsset(ImpostazioniActivity.this, CARTE_ROOT + deckStyleFsName + "/denari-" + cardResId + ".png");
        DeprecationUtils.setBackground(thumbSfondo, backBit);
    }

    private void prepareItalianDeckStyleRow(View touchedRow) {
        prepareDeckStyleRow(touchedRow, Pref.italianDeckStyle(), R.string.app_pref_italian_deck_style_title, 10);
    }

    private void prepareFrenchDeckStyleRow(View touchedRow) {
        prepareDeckStyleRow(touchedRow, Pref.frenchDeckStyle(), R.string.app_pref_french_deck_style_title, 13);
    }

    /**
     * Besides filling the texts, this stores the thumbnail view in sfondoThumb so the colour
     * picker can recolour it later.
     */
    private void impostaTipoSfondo(View sfondoItem) {
        TextView titoloSfondo = sfondoItem.findViewById(R.id.titolo_pref);
        titoloSfondo.setText(R.string.v4_pref_sfondo_titolo);
        TextView descrizioneSfondo = sfondoItem.findViewById(R.id.descrizione_pref);
        descrizioneSfondo.setText(R.string.v4_pref_sfondo_descrizione);
        sfondoThumb = sfondoItem.findViewById(R.id.immagine_pref);
        sfondoThumb.setBackgroundColor(Pref.backgroundColor());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so resources are loaded again each time the screen comes back
        // to the foreground.
        AllRes.loadAll(this);
    }

    @Override
    protected int getTitoloResID() {
        // Read by the superclass to build the action bar title.
        return R.string.v4_titolo_impostazioni;
    }

    /**
     * Opens a colour picker that starts from the saved background colour. OK saves the picked
     * colour and paints the thumbnail, Cancel only closes, and the neutral button restores the
     * default colour.
     */
    private class TipoSfondoSceltoClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(ImpostazioniActivity.this);
            builder.setTitle(R.string.colorpicker_dialog_title);
            // The cast picks the library overload that hands back a ColorEnvelope, whose getColor
            // gives the picked colour.
            builder.setPositiveButton(getString(R.string.colorpicker_dialog_ok), (ColorEnvelopeListener) (envelope, fromUser) -> {
                Pref.setIntPref(Pref.IntPrefs.PK_COLORE_SFONDO, envelope.getColor());
                sfondoThumb.setBackgroundColor(envelope.getColor());
            });
            builder.setNegativeButton(getString(R.string.colorpicker_dialog_cancel), (dialog, i) -> dialog.dismiss());
            builder.setNeutralButton(R.string.colorpicker_dialog_restore_default, (dialogInterface, i) -> {
                Pref.setIntPref(Pref.IntPrefs.PK_COLORE_SFONDO, getColor(R.color.v5_background_color_default));
                sfondoThumb.setBackgroundColor(getColor(R.color.v5_background_color_default));
                dialogInterface.dismiss();
            });
            // The alpha and brightness sliders are left off, so only the picker palette chooses
            // the colour.
            builder.attachAlphaSlideBar(false);
            builder.attachBrightnessSlideBar(false);
            builder.getColorPickerView().setInitialColor(Pref.backgroundColor());
            builder.show();
        }
    }
}

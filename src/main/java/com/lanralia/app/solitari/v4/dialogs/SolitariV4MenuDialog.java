/*
 * Builds the in-game menu shown over a solitaire activity. prepare inflates the layout, wires the
 * game actions and the help, statistics and bug-report items through fillItem, sets the audio
 * toggle and starts a chronometer, then returns the dialog ready to show. Actions that change the
 * game go through a ConfermaDialogDisattivabile, whose callback calls back into the activity.
 * Elapsed time is kept between shows in tempoCronometro, which pausaCronometro and
 * resumeCronometro maintain. prepare must run before the counter, timer or enable/disable methods
 * touch the views it looks up.
 */
package com.lanralia.app.solitari.v4.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.dialogs.manager.SegnalaBugSolitarioDialogManager;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.v4.views.SolitariTextView;

public class SolitariV4MenuDialog extends Dialog {

    /**
     * Set once in init, only when the activity requested landscape on a phone; fillItem then
     * shrinks every icon and label.
     */
    protected boolean resizeItems;

    protected View layout;

    protected final SolitarioV4Activity solitarioV4Activity;

    protected RelativeLayout undoItem;

    protected RelativeLayout suggerisciMossaItem;

    protected RelativeLayout ricominciaPartitaItem;

    private SolitariTextView contatoreMosseSolitario;

    /**
     * Assigned in prepare and null before it, which is why pausaCronometro and resumeCronometro
     * check it.
     */
    private Chronometer cronometroSolitario;

    /**
     * Holds the chronometer base minus the elapsed real time at the last pause, so it is zero or
     * negative: after 90 s of play it holds -90000. It starts at 0, so the first prepare counts
     * from zero.
     */
    private long tempoCronometro;

    public SolitariV4MenuDialog(Context context, SolitarioV4Activity solitarioV4Activity) {
        super(context, R.style.Theme_Solitari_NoActionBar);
        this.solitarioV4Activity = solitarioV4Activity;
        this.init();
    }

    private void init() {
        DeprecationUtils.setFullScreen(this.getWindow());
        //Quando siamo in modalità orizzontale su telefoni, i vari pulsanti sono ridimensionati
        boolean isOrizzontale = this.solitarioV4Activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Only the requested orientation is read, not the device's actual rotation, so an activity
        // that requested no fixed orientation keeps full-size items.
        if (isOrizzontale && Risorse.getIstanza(solitarioV4Activity).isPhone()) {
            this.resizeItems = true;
        }
    }

    public Dialog prepare() {
        Risorse risorse = Risorse.getIstanza(this.solitarioV4Activity);

        // Inflated without a parent. Every later findViewById in this class reads from this
        // layout, so fillItem and the enable/disable methods depend on prepare having assigned it.
        this.layout = this.solitarioV4Activity.getLayoutInflater().inflate(R.layout.v4_solitari_dialog, null);

        this.cronometroSolitario = layout.findViewById(R.id.solitario_cronometro);
        this.cronometroSolitario.setTypeface(risorse.getFont());
        this.contatoreMosseSolitario = layout.findViewById(R.id.solitario_contatore_mosse);

        ImageView iconaSolitario = layout.findViewById(R.id.solitario_icona);
        Bitmap bitmap = SolitariManager.getInstance(this.getContext()).getIconaSolitario(this.solitarioV4Activity.getSolitario());
        iconaSolitario.setImageBitmap(bitmap);
        TextView nomeSolitario = layout.findViewById(R.id.solitario_nome);
        nomeSolitario.setText(this.solitarioV4Activity.getSolitario().getLabel());
        // Undo dismisses the menu before rolling back the table's last move; both happen only
        // inside the OnYesPressed callback that askIfNeeded may invoke.
        this.fillItem(R.id.azione_undo, R.string.v4_menu_undo, R.drawable.app_ic_undo_move, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfermaDialogDisattivabile(SolitariV4MenuDialog.this.getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_UNDO, R.string.v4_menu_undo, R.string.v4_conferma_undo_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
                    @Override
                    public void callback() {
                        SolitariV4MenuDialog.this.dismiss();
                        SolitariV4MenuDialog.this.solitarioV4Activity.getTavolo().undoUltimaMossa();
                    }
                }).askIfNeeded();
            }
        });
        this.fillItem(R.id.azione_suggerisci_mossa, R.string.v4_menu_suggerisci_mossa, R.drawable.app_ic_suggest_moves, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfermaDialogDisattivabile(SolitariV4MenuDialog.this.getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_SUGGERISCI_MOSSA, R.string.v4_menu_suggerisci_mossa, R.string.v4_conferma_suggerisci_mossa_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
                    @Override
                    public void callback() {
                        SolitariV4MenuDialog.this.dismiss();
                        SolitariV4MenuDialog.this.solitarioV4Activity.suggerisciMosse();
                    }
                }).askIfNeeded();
            }
        });
        // Unlike undo and suggest, the new-game and restart callbacks do not dismiss this menu;
        // they only hand off to the activity's break methods.
        this.fillItem(R.id.azione_nuova_partita, R.string.v4_menu_nuova_partita, R.drawable.app_ic_new_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfermaDialogDisattivabile(SolitariV4MenuDialog.this.getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_NUOVA_PARTITA, R.string.v4_menu_nuova_partita, R.string.v4_conferma_nuova_partita_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
                    @Override
                    public void callback() {
                        SolitariV4MenuDialog.this.solitarioV4Activity.breakAndNewGame();
                    }
                }).askIfNeeded();
            }
        });
        this.fillItem(R.id.azione_ricomincia_partita, R.string.v4_menu_ricomincia_partita, R.drawable.app_ic_restart_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart reuses the new-game confirmation message, with its own preference key
                // and title.
                new ConfermaDialogDisattivabile(SolitariV4MenuDialog.this.getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_RICOMINCIA_PARTITA, R.string.v4_menu_ricomincia_partita, R.string.v4_conferma_nuova_partita_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
                    @Override
                    public void callback() {
                        SolitariV4MenuDialog.this.solitarioV4Activity.breakAndRestartGame();
                    }
                }).askIfNeeded();
            }
        });
        this.fillItem(R.id.azione_abbandona_partita, R.string.v4_menu_abbandona_partita, R.drawable.app_ic_quit_game, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfermaDialogDisattivabile(SolitariV4MenuDialog.this.getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_ABBANDONA_PARTITA, R.string.v4_menu_abbandona_partita, R.string.v4_conferma_abbandona_partita_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
                    @Override
                    public void callback() {
                        SolitariV4MenuDialog.this.solitarioV4Activity.breakAndQuitGame();
                    }
                }).askIfNeeded();
            }
        });

        // Bottom items are filled before the audio toggle; neither depends on the other, but both
        // need the layout assigned above.
        this.fillItemsBottom();
        this.fillAudio();

        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(layout);

        this.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //La pressione sullo sfondo del dialog lo chiude
                SolitariV4MenuDialog.this.dismiss();
            }
        });

        // The window background is replaced with a translucent color, so the game stays visible
        // behind the menu.
        ColorDrawable transparentBackground = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.secondaryVariantAlpha));
        this.getWindow().setBackgroundDrawable(transparentBackground);

        // These items are kept so the enable/disable methods can reach each icon button after
        // prepare returns.
        this.undoItem = layout.findViewById(R.id.azione_undo);
        this.suggerisciMossaItem = layout.findViewById(R.id.azione_suggerisci_mossa);
        this.ricominciaPartitaItem = layout.findViewById(R.id.azione_ricomincia_partita);

        // The base is moved into the past by the saved time: with tempoCronometro at -90000, the
        // base is now minus 90 s and the display resumes at 01:30.
        this.cronometroSolitario.setBase(SystemClock.elapsedRealtime() + this.tempoCronometro);
        this.cronometroSolitario.start();

        // Availability is rechecked on every show rather than once in prepare, because the last
        // move, the suggestible moves and the move count change between shows.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (SolitariV4MenuDialog.this.solitarioV4Activity.getTavolo().ultimaMossaValida()) {
                    SolitariV4MenuDialog.this.abilitaAzioneUndo();
                } else {
                    SolitariV4MenuDialog.this.disabilitaAzioneUndo();
                }
                if (SolitariV4MenuDialog.this.solitarioV4Activity.mosseSuggeribili()) {
                    SolitariV4MenuDialog.this.abilitaSuggerisciMossa();
                } else {
                    SolitariV4MenuDialog.this.disabilitaSuggerisciMossa();
                }
                SolitariV4MenuDialog.this.aggiornaNumeroMosse();
            }

        });

        return this;
    }

    /**
     * Finds the container by itemID, then its icon button and label by the shared ids azione_icona
     * and azione_testo, so every action layout must contain both. Only the icon button receives
     * the click listener. It plays the click sound and then forwards to onClickListener, which may
     * be null for an item that only plays the sound.
     */
    protected void fillItem(int itemID, int testoResId, int iconaResId, final View.OnClickListener onClickListener) {
        RelativeLayout azioneContainer = this.layout.findViewById(itemID);
        ImageButton iconaImageView = azioneContainer.findViewById(R.id.azione_icona);
        TextView testoTextView = azioneContainer.findViewById(R.id.azione_testo);

        if (this.resizeItems) {
            // When resizing, icons become 32sdp squares with 8sdp padding on all sides. Text size
            // is passed as pixels because getDimensionPixelSize has already converted the
            // dimension.
            int padding = this.getContext().getResources().getDimensionPixelSize(R.dimen._32sdp);
            int commonPadding = this.getContext().getResources().getDimensionPixelSize(R.dimen._8sdp);
            iconaImageView.getLayoutParams().width = padding;
            iconaImageView.getLayoutParams().height = padding;
            iconaImageView.setPaddingRelative(commonPadding, commonPadding, commonPadding, commonPadding);
            testoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize(R.dimen.v4_font_size_small));
        }
        iconaImageView.setImageResource(iconaResId);
        iconaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Suoni.suonaClick();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        testoTextView.setText(testoResId);
    }

    /**
     * The icon first mirrors the stored preference. Each tap flips the preference and the icon
     * together, then plays the click sound after the switch.
     */
    private void fillAudio() {
        final MaterialButton toggleAudio = this.layout.findViewById(R.id.toggle_audio);
        if (!Pref.audioAbilitato()) {
            toggleAudio.setIcon(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_audio_disabled));
        } else {
            toggleAudio.setIcon(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_audio_enabled));
        }
        toggleAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Pref.audioAbilitato()) {
                    Pref.abilitaAudio();
                    toggleAudio.setIcon(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_audio_enabled));
                } else {
                    Pref.disabilitaAudio();
                    toggleAudio.setIcon(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_audio_disabled));
                }
                Suoni.suonaClick();
            }
        });
    }

    /**
     * The count comes from the activity each time; the menu stores no count of its own.
     */
    public void aggiornaNumeroMosse() {
        this.contatoreMosseSolitario.setText(String.valueOf(this.solitarioV4Activity.getNumeroMosse()));
    }

    /**
     * Saves the base minus the current time, a negative elapsed value, before stopping. It does
     * nothing before prepare has assigned the chronometer.
     */
    public void pausaCronometro() {
        if (this.cronometroSolitario != null) {
            this.tempoCronometro = this.cronometroSolitario.getBase() - SystemClock.elapsedRealtime();
            this.cronometroSolitario.stop();
        }
    }

    /**
     * Mirrors the step in prepare: adding the negative saved value back puts the base that far in
     * the past, so counting continues where it paused.
     */
    public void resumeCronometro() {
        if (this.cronometroSolitario != null) {
            this.cronometroSolitario.setBase(SystemClock.elapsedRealtime() + this.tempoCronometro);
            this.cronometroSolitario.start();
        }
    }

    /**
     * Disabling sets enabled, clickable and 0.5 alpha together, and the abilita methods restore
     * all three with alpha 1. Each method needs the matching item field set by prepare.
     */
    public void disabilitaAzioneRicominciaPartita() {
        ImageButton iconaImageView = this.ricominciaPartitaItem.findViewById(R.id.azione_icona);
        iconaImageView.setEnabled(false);
        iconaImageView.setClickable(false);
        iconaImageView.setAlpha(0.5f);
    }

    public void abilitaAzioneUndo() {
        ImageButton iconaImageView = this.undoItem.findViewById(R.id.azione_icona);
        iconaImageView.setEnabled(true);
        iconaImageView.setClickable(true);
        iconaImageView.setAlpha(1f);
    }

    public void disabilitaAzioneUndo() {
        ImageButton iconaImageView = this.undoItem.findViewById(R.id.azione_icona);
        iconaImageView.setEnabled(false);
        iconaImageView.setClickable(false);
        iconaImageView.setAlpha(0.5f);
    }

    public void abilitaSuggerisciMossa() {
        ImageButton iconaImageView = this.suggerisciMossaItem.findViewById(R.id.azione_icona);
        iconaImageView.setEnabled(true);
        iconaImageView.setClickable(true);
        iconaImageView.setAlpha(1f);
    }

    public void disabilitaSuggerisciMossa() {
        ImageButton iconaImageView = this.suggerisciMossaItem.findViewById(R.id.azione_icona);
        iconaImageView.setEnabled(false);
        iconaImageView.setClickable(false);
        iconaImageView.setAlpha(0.5f);
    }

    /**
     * Returns the magnitude of the value saved at the last pause, so -90000 becomes 90000. While
     * the chronometer runs, this does not follow the live display.
     */
    public long getCurrentTempoGiocatoInMillis() {
        return this.tempoCronometro < 0 ? (-1 * this.tempoCronometro) : this.tempoCronometro;
    }

    public String getCurrentTempoGiocatoInString() {
        return Utils.millis2MinutiSecondi(getCurrentTempoGiocatoInMillis());
    }

    /**
     * Help, statistics and bug report act at once, with no confirmation, and do not dismiss the
     * menu; it is protected so the defeat dialog can reuse the same three items.
     */
    protected void fillItemsBottom() {
        this.fillItem(R.id.azione_come_giocare, R.string.v4_menu_come_giocare, R.drawable.app_ic_how_to_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolitariV4MenuDialog.this.solitarioV4Activity.goToIstruzioni();
            }
        });
        this.fillItem(R.id.azione_apri_statistiche, R.string.v4_menu_apri_statistiche, R.drawable.app_ic_stats, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolitariV4MenuDialog.this.solitarioV4Activity.goToStatistiche();
            }
        });
        this.fillItem(R.id.azione_segnala_bug, R.string.v4_menu_segnal_bug, R.drawable.app_ic_bug_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SolitariV4MenuDialog.this.getDialogSegnalaBug();
            }
        });
    }

    /**
     * Each tap builds a new manager and shows its dialog over this menu.
     */
    private void getDialogSegnalaBug() {
        new SegnalaBugSolitarioDialogManager(this.getContext(), this.solitarioV4Activity).buildAndShow();
    }
}

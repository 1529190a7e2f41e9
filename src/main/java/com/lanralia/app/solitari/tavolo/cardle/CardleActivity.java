/*
 * Runs a card guessing game: four cards are drawn face down from six cards of one random suit, and
 * the player has six rows of four slots to guess their numbers in order. Slots are filled through
 * a dialog holding a CardPicker, and the verify button scores the current row against the hidden
 * key, writing exact and misplaced counts to that row's CardleRisultatiView. The field
 * tentativoCorrente ties the rows, the result views and the picker exclusions together.
 * popolaTableau must run before any click, since it fills the key and maps the rows by tag. A full
 * match, or running out of rows, flips the key face up before victory or defeat is shown.
 */
package com.lanralia.app.solitari.tavolo.cardle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CardleActivity extends SolitarioV4Activity implements View.OnClickListener {
    /**
     * The six face-up cards of the chosen suit; drawing the key removes four of them, so
     * afterwards only two remain.
     */
    private final List<Carta> mazzoBase = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Hidden key in slot order; index 0 is compared with slot 0 of each row in checkSolved.
     */
    private final List<CardleKeyView> key = new ArrayList<>();
    /**
     * Maps a row number (1 to maxTentativi) to the four slot views of that row, filled in
     * popolaTableau from tags "t<row>_<slot>".
     */
    private final Map<Integer, List<CardleTableauView>> tentativi = new HashMap<>();
    /**
     * Maps a row number to the view showing that row's score, found by tag "r<row>".
     */
    private final Map<Integer, CardleRisultatiView> risultati = new HashMap<>();
    private CardPicker cardPicker;
    private AlertDialog cardPickerDialog;
    private Button verifica;
    /**
     * Starts at 0 and is set to 1 in popolaTableau. After a win it stays at the winning row; after
     * the last failed row it becomes maxTentativi + 1, which onClick treats as game over.
     */
    private Integer tentativoCorrente = 0;
    private final Integer maxTentativi = 6;
    /**
     * Images for the score marks; they stay null if loading the assets fails, and
     * CardleRisultatiView then draws text marks instead.
     */
    private Bitmap whiteX;
    private Bitmap blackX;

    @Override
    protected int getStatoSolitario() {
        return 0;
    }

    @Override
    protected int getTavoloLayoutID() {
        return R.layout.v4_cardle_activity;
    }

    @Override
    protected boolean isSpeciale() {
        // A win does not advance tentativoCorrente, so this holds when the key is guessed on row
        // 1, 2 or 3.
        return isPartitaTerminataConVittoria() && tentativoCorrente <= 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // carte tutte dello stesso seme, scelto a caso
        Seme semeCarteCardle = Seme.getRandom();
        // Six distinct numbers give the key four different values, so each guessed card can match
        // at most one key card.
        this.mazzoBase.add(new Carta(semeCarteCardle, 1).scopri());
        this.mazzoBase.add(new Carta(semeCarteCardle, 2).scopri());
        this.mazzoBase.add(new Carta(semeCarteCardle, 3).scopri());
        this.mazzoBase.add(new Carta(semeCarteCardle, 8).scopri());
        this.mazzoBase.add(new Carta(semeCarteCardle, 9).scopri());
        this.mazzoBase.add(new Carta(semeCarteCardle, 10).scopri());
        // Inflated with no parent because it becomes the content of the picker dialog built in
        // initCardPicker.
        this.cardPicker = (CardPicker) getLayoutInflater().inflate(R.layout.v4_cardle_picker_layout, null);
        this.verifica = findViewById(R.id.verifica);
        this.verifica.setOnClickListener(this);
        // dimensione e posizione del bottone sistemate a runtime
        int dimensioneBottoneVerifica = Risorse.getIstanza(this).getLarghezzaInProporzione(12);
        int margineBottoneVerifica = Risorse.getIstanza(this).getLarghezzaInProporzione(3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensioneBottoneVerifica, dimensioneBottoneVerifica);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(margineBottoneVerifica, 0, 0, 0);
        this.verifica.setLayoutParams(layoutParams);
        // A failed load is only logged; the result views handle the null bitmaps.
        try {
            this.whiteX = BitmapFactory.decodeStream(getAssets().open("cardle_x_w.png"));
            this.blackX = BitmapFactory.decodeStream(getAssets().open("cardle_x_b.png"));
        }
        catch (Exception e) {
            Log.e(TAG, "Impossibile caricare le X", e);
        }
    }

    /**
     * Draws four cards without replacement: each pick indexes the shrinking list, so the bound
     * passed to nextInt goes 6, 5, 4, 3. Removing the original means no card can be drawn twice,
     * and the key holds face-down clones.
     */
    private Carta[] estraiCarteRandom() {
        Carta[] toReturn = new Carta[4];
        for (int i = 0; i < 4; i++) {
            int length = mazzoBase.size();
            int random = this.random.nextInt(length);
            Carta estratta = this.mazzoBase.get(random).clone().copri();
            this.mazzoBase.remove(random);
            toReturn[i] = estratta;
        }
        return toReturn;
    }

    @Override
    protected void popolaTableau() {
        // Restarting from the menu is switched off for this game.
        tavolo.getDialogMenuAzioni().disabilitaAzioneRicominciaPartita();

        CardleKeyView k1 = findViewById(R.id.k1);
        // This must come before estraiCarteRandom, because the picker deck is copied from
        // mazzoBase and only two cards would be left after the draw. The first key view lends its
        // size to the picker's card images.
        initCardPicker(k1);
        Carta[] estratte = estraiCarteRandom();
        k1.aggiungiCartaInCima(estratte[0]);
        this.key.add(k1);

        CardleKeyView k2 = findViewById(R.id.k2);
        k2.aggiungiCartaInCima(estratte[1]);
        this.key.add(k2);

        CardleKeyView k3 = findViewById(R.id.k3);
        k3.aggiungiCartaInCima(estratte[2]);
        this.key.add(k3);

        CardleKeyView k4 = findViewById(R.id.k4);
        k4.aggiungiCartaInCima(estratte[3]);
        this.key.add(k4);

        // Rows are numbered from 1, matching both the map keys and the view tags.
        tentativoCorrente = 1; // inizia da 1

        for (int i = 1; i <= maxTentativi; i++) {
            List<CardleTableauView> carteTentativo = new ArrayList<>();
            for (int j = 1; j <= 4; j++) {
                // Every slot gets the activity as its click listener, but onClick opens the picker
                // only for active slots, and at this point only row 1 is active.
                CardleTableauView t = tavolo.findViewWithTag("t" + i + "_" + j);
                if (i == 1) {
                    t.setActive(true);
                    t.invalidate();
                }
                t.setOnClickListener(this);
                carteTentativo.add(t);
            }
            this.tentativi.put(i, carteTentativo);
            // Both X images are handed to each result view so that it can draw bitmap marks;
            // either may be null.
            CardleRisultatiView r = tavolo.findViewWithTag("r" + i);
            r.setWhiteX(this.whiteX);
            r.setBlackX(this.blackX);
            this.risultati.put(i, tavolo.findViewWithTag("r" + i));
        }
    }

    /**
     * Builds the picker once per game. Its cards are face-up clones of all six base cards, sized
     * like the given view, and the dialog's negative button is routed to CardPicker so that it can
     * empty a slot.
     */
    private void initCardPicker(final BaseView toCopy) {
        final Point cardSize = new Point();
        cardSize.x = toCopy.getWidth();
        cardSize.y = toCopy.getHeight();

        final List<Carta> deck = new ArrayList<>();
        for (Carta cartaBase : mazzoBase) {
            deck.add(cartaBase.clone().scopri());
        }

        cardPicker.init(deck, cardSize);

        cardPickerDialog = new AlertDialog.Builder(CardleActivity.this)
                .setTitle(R.string.cardle_select)
                .setView(cardPicker)
                .setNegativeButton(R.string.cardle_remove, cardPicker)
                .create();
    }

    /**
     * Nothing happens if the dialog was never built or is already on screen, so repeated taps are
     * ignored. Before showing, the picker learns which slot to fill and greys out numbers already
     * placed in the current row.
     */
    public void showCardPicker(CardleTableauView tableau) {
        if (cardPickerDialog != null && !cardPickerDialog.isShowing()) {
            cardPicker.setOrigin(tableau);
            cardPicker.setExcludes(tentativi.get(tentativoCorrente));
            cardPickerDialog.show();
        }
    }

    /**
     * Turns every key card face up with animation, then runs after on the main thread one second
     * later, so the flip is visible before the end-of-game screen.
     */
    private void scopriKey(Runnable after) {
        for (CardleKeyView k : key) {
            k.scopriCartaInCimaConAnimazione(false);
        }
        new Handler(Looper.getMainLooper()).postDelayed(after, 1000);
    }

    /**
     * @return true se si vince
     */
    private boolean checkSolved() {
        // Counts, by number only, matches with a key card at the same position (exact) and at
        // another position (inexact). Example: key 1 2 3 8 and guess 2 1 3 9 give exact 1 (the 3)
        // and inexact 2 (the 1 and the 2); the 9 scores nothing. Only exact 4 solves the row.
        List<CardleTableauView> attempt = tentativi.get(tentativoCorrente);
        boolean solved = false;
        int exact = 0;
        int inexact = 0;
        for (int posTentativo = 0; posTentativo < 4; posTentativo++) {
            CardleTableauView t = attempt.get(posTentativo);
            for (int posChiave = 0; posChiave < 4; posChiave++) {
                CardleKeyView k = key.get(posChiave);
                if ((posTentativo == posChiave) && (t.getCartaInCima().getNumero() == k.getCartaInCima().getNumero())) {
                    exact++;
                }
                else if ((posTentativo != posChiave) && (t.getCartaInCima().getNumero() == k.getCartaInCima().getNumero())) {
                    inexact++;
                }
            }
        }
        if (exact == 4) {
            solved = true;
        }
        // Inexact becomes the white marks (valore) and exact the black ones (valoreAndPosizione);
        // invalidate makes the view redraw with the new counts.
        CardleRisultatiView result = risultati.get(tentativoCorrente);
        result.setValore(inexact);
        result.setValoreAndPosizione(exact);
        result.invalidate();
        return solved;
    }

    @Override
    public void onClick(View sender) {
        if (sender == this.verifica) {
            // Once the attempts are used up the game is over and there is nothing left to verify.
            if (this.tentativoCorrente > this.maxTentativi) {
                return;
            }
            // This local shadows the field of the same name, so the field is read as
            // this.tentativoCorrente in the rest of this method.
            List<CardleTableauView> tentativoCorrente = tentativi.get(this.tentativoCorrente);
            // controllo che tutti i tentativi correnti siano pieni
            for (CardleTableauView t : tentativoCorrente) {
                if (t.isVuota()) {
                    Risorse.getIstanza(this).toast(this, R.string.cardle_alert);
                    return;
                }
            }
            // verifico se ho azzeccato
            boolean solved = checkSolved();
            if (solved) {
                // The key is flipped first, and vittoria runs after the delay set in scopriKey.
                scopriKey(() -> vittoria());
            }
            else {
                // non ho azzeccato...
                // disabilito l'attuale
                for (CardleTableauView t : tentativoCorrente) {
                    t.setCimaTouchable(false);
                    t.setOnClickListener(null);
                    t.getCartaViewInCima().setOnDownCallback(null); // ascoltatore interno di CartaV4View
                }
                // aumento di uno
                this.tentativoCorrente += 1;
                // Past the last row the game is lost. Restart and undo from the defeat menu are
                // switched off, then sconfitta runs after the key flip.
                if (this.tentativoCorrente > this.maxTentativi) {
                    // ho finito i tentativi
                    scopriKey(() -> {
                        disabilitaAzioneRicominciaPartitaDaMenuSconfitta();
                        disabilitaAzioneProvaUndoDaMenuSconfitta();
                        sconfitta();
                    });
                }
                else {
                    // mi preparo per il tentativo successivo
                    List<CardleTableauView> nuoviTentativi = tentativi.get(this.tentativoCorrente);
                    for (CardleTableauView t : nuoviTentativi) {
                        t.setActive(true);
                        t.invalidate();
                    }
                }
            }
        }
        else {
            // suppongo sia uno dei tentativi
            CardleTableauView t = (CardleTableauView) sender;
            if (t.isActive()) {
                showCardPicker(t);
            }
        }
    }

    // sovrascritto poichè non c'è l'azione di suggerimento mossa
    @Override
    public boolean mosseSuggeribili() {
        return false;
    }

    @Override
    protected float getPercentualeResizeCarte() {
        // On screens whose width-to-height ratio is below Risorse.SOGLIA_RATIO, cards are scaled
        // to 95%, or to 89% for wider deck styles outside the free app; otherwise the superclass
        // value applies.
        if (Risorse.getIstanza(this).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) {
            if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle())) && !appFree) {
                return 0.89f;
            }
            return 0.95f;
        }
        return super.getPercentualeResizeCarte();
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    private void dismissCardPickerDialog() {
        if (cardPickerDialog != null && cardPickerDialog.isShowing()) {
            cardPickerDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // If dismissing throws IllegalArgumentException here, the dialog is dropped and
        // super.onDestroy still runs.
        try {
            dismissCardPickerDialog();
        }
        catch (IllegalArgumentException e) {
            cardPickerDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Grid of pickable cards shown in the dialog. It remembers the slot being filled (origin) and
     * changes that slot's card either through a card tap or through the dialog's remove button.
     */
    public static class CardPicker extends RelativeLayout implements View.OnClickListener, DialogInterface.OnClickListener {
        private final List<ImageView> cardViews = new ArrayList<>();
        private CardleTableauView origin;

        public CardPicker(Context context) {
            super(context);
        }

        public CardPicker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CardPicker(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public CardPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * The picker is inflated by the activity's own inflater, so its context is the
         * CardleActivity.
         */
        private CardleActivity getCardleActivity() {
            return (CardleActivity) getContext();
        }

        /**
         * @param cards le carte da mostrare; sono piazzate secondo l'ordine della lista nelle
         *              view con tag "p1", "p2", ...
         */
        public void init(List<Carta> cards, Point sizeToApply) {
            // Slot views are found by tag "p1", "p2", ... and then retagged with their Carta,
            // which is how onClick and setExcludes read the card back; the "p" tags no longer
            // exist after this call.
            for (int i = 1; i <= cards.size(); i++) {
                Carta card = cards.get(i - 1);
                AppCompatImageView icon = findViewWithTag("p" + i);
                icon.getLayoutParams().width = sizeToApply.x;
                icon.getLayoutParams().height = sizeToApply.y;
                CardDrawingsProvider.setCardBitmap(icon, card, false);
                icon.setClickable(true);
                icon.setOnClickListener(this);
                icon.setTag(card);
                this.cardViews.add(icon);
            }
            // The picker's minimum height is three card heights.
            int totalHeight = sizeToApply.y * 3;
            setMinimumHeight(totalHeight);
        }

        public void setOrigin(CardleTableauView origin) {
            this.origin = origin;
        }

        public void setExcludes(List<CardleTableauView> attempt) {
            // All cards are made pickable again first, because the same picker is reused for every
            // slot and row.
            for (ImageView iv : cardViews) {
                iv.setClickable(true);
                iv.setAlpha(1f);
            }
            // escludo le carte già presenti
            for (ImageView iv : cardViews) {
                Carta cartaToCheck = (Carta) iv.getTag();
                // A card is greyed out and made unclickable when a card of the same number already
                // sits in any slot of the row, including the slot being edited, so the picker
                // cannot put one number twice into a row.
                for (CardleTableauView t : attempt) {
                    CartaV4View cartaViewInCima = t.getCartaViewInCima();
                    if (cartaViewInCima != null) {
                        Carta cartaInCima = cartaViewInCima.getCarta();
                        if (cartaInCima.getNumero() == cartaToCheck.getNumero()) {
                            iv.setClickable(false);
                            iv.setAlpha(0.2f);
                        }
                    }
                }
            }
        }

        /**
         * Handles the dialog's remove button: an empty slot is left as it is; otherwise its card
         * is removed and counted as a move.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!this.origin.isVuota()) {
                this.origin.rimuoviCartaInCima();
                this.getCardleActivity().incrementaNumeroMosse();
                this.getCardleActivity().tavolo.resettaUltimaMossa();
            }
        }

        /**
         * Replaces whatever the slot holds with the tapped card, counts one move and closes the
         * dialog.
         */
        @Override
        public void onClick(View carta) {
            getCardleActivity().runOnUiThread(() -> {
                if (!origin.isVuota()) {
                    origin.rimuoviCartaInCima();
                }
                origin.aggiungiCartaInCima((Carta) carta.getTag());
                getCardleActivity().incrementaNumeroMosse();
                getCardleActivity().dismissCardPickerDialog();
                getCardleActivity().tavolo.resettaUltimaMossa();
            });
        }
    }
}

/*
 * Plays Klondike under Robolectric through its real touch, drag, menu and dialog paths, on decks
 * stacked by avvia so that each card's place is known. Each test builds the activity from an
 * Intent that carries the stacked deck as EXTRA_MAZZO_INIZIALE. After that, the tests act only
 * through tocca, trascina, apriMenu, voce and si. These dispatch synthetic events to the
 * TavoloV4Layout and then wait with Tavoli.attendi before any assertion. Game statistics are read
 * back from local storage through RecordsAndStatsManager. The waste position set by the left-hand
 * test is put back to DX after every test.
 */
package com.lanralia.app.solitari.tavolo.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.app.howtoplay.HowToPlayActivity;
import com.lanralia.app.solitari.app.stats.AllStatsActivity;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.v4.ApriMenuButton;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4MenuDialog;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;
import com.lanralia.app.solitari.v4.risorse.Pref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {

    /**
     * Columns 1 to 7 bottom to top, then the stock from its top; "-" is any card left. 8♠ (on
     * column 2, over 5♥) goes only onto 9♥ (column 6), 9♣ (column 3) refuses it; 9♥ goes onto 10♠;
     * the stock turns 2♣, then 5♣, which goes onto 6♥ (column 7).
     */
    private static final String[] MOSSE = {"3Q", "5C", "8P", "-", "-", "9F", "-", "-", "-", "10P", "-", "-", "-", "-", "4C",
            "-", "-", "-", "-", "-", "9C", "-", "-", "-", "-", "-", "-", "6C", "2F", "5F"};

    /**
     * Runs after every test and resets the waste position to DX, the right-hand layout that the
     * other tests assert. Without it, the SX value set in leftHandModeMirrorsTheTable could leak
     * into later tests.
     */
    @After
    public void ripristinaPreferenze() {
        Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, Pref.IntPrefs.DX);
    }

    /**
     * A deal of 1 + 2 + … + 7 = 28 cards fills the seven columns and leaves 52 − 28 = 24 in the
     * stock. Positions are compared to within 0.01 px, and the top card of a column must be drawn
     * with its face.
     */
    @Test
    public void dealsOneToSevenCardsIntoItsColumnsAndTheRestIntoTheStock() {
        KlondikeActivity klondike = Tavoli.avvia(KlondikeActivity.class);
        List<TableauBaseView> colonne = klondike.getTavolo().getTableaus();
        assertEquals(7, colonne.size());
        int distribuite = 0;
        for (TableauBaseView colonna : colonne) {
            distribuite += colonna.quanteCarte();
            assertEquals("the bottom card sits on its column", colonna.getY(), colonna.getCartaViewInFondo().getY(), 0.01f);
            assertEquals("the column fans straight down", colonna.getX(), colonna.getCartaViewInCima().getX(), 0.01f);
            assertTrue(colonna.getCartaInCima().isScoperta());
            assertNotNull("the face shows", colonna.getCartaViewInCima().getDrawable());
            // In a column of one card, the bottom card is also the face-up top, so the bottom card
            // is covered only when the column holds more than one.
            assertEquals(colonna.quanteCarte() > 1, colonna.getCartaInFondo().isCoperta());
        }
        assertEquals(28, distribuite);
        assertEquals(52 - 28, klondike.getMazzoContainer().getTalloneView().quanteCarte());
        TalloneBaseView tallone = klondike.getMazzoContainer().getTalloneView();
        assertTrue("right hand: the stock on the left, the waste at its right", tallone.getX() < klondike.getMazzoContainer().getPozzoView().getX());
    }

    /**
     * caricaPrefs and the SX setting come before avvia, so the layout is built with the waste on
     * the left. The stock then sits right of the waste and column 1 right of column 7. The stacked
     * 2F must still be the first card the stock turns.
     */
    @Test
    public void leftHandModeMirrorsTheTable() {
        Pref.caricaPrefs(RuntimeEnvironment.getApplication());
        Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, Pref.IntPrefs.SX);
        KlondikeActivity klondike = avvia(MOSSE).get();
        TalloneBaseView tallone = klondike.getMazzoContainer().getTalloneView();
        assertTrue(tallone.getX() > klondike.getMazzoContainer().getPozzoView().getX());
        assertTrue(klondike.findViewById(R.id.klondike1).getX() > klondike.findViewById(R.id.klondike7).getX());
        tocca(klondike, tallone.getCartaViewInCima());
        assertEquals("2F", nome(klondike.getMazzoContainer().getPozzoView().getCartaInCima()));
    }

    /**
     * Dropping 8P on 9F is refused. The card returns to its exact x and y on column 2, and no move
     * is counted. On 9C the drop is taken: the 5C left on column 2 is turned up, and the counter
     * reaches 1.
     */
    @Test
    public void aDragMovesALegalCardAndSendsAnIllegalOneBack() {
        KlondikeActivity klondike = avvia(MOSSE).get();
        CartaV4View otto = carta(klondike, "8P");
        float x = otto.getX(), y = otto.getY();

        trascina(klondike, otto, carta(klondike, "9F"));
        assertSame(otto, base(klondike, R.id.klondike2).getCartaViewInCima());
        assertEquals(x, otto.getX(), 0.01f);
        assertEquals(y, otto.getY(), 0.01f);
        assertEquals(0, klondike.getNumeroMosse());

        trascina(klondike, otto, carta(klondike, "9C"));
        assertEquals("8P", nome(base(klondike, R.id.klondike6).getCartaInCima()));
        BaseView colonna2 = base(klondike, R.id.klondike2);
        assertEquals(1, colonna2.quanteCarte());
        assertEquals("5C", nome(colonna2.getCartaInCima()));
        assertTrue("the card left on top is turned up", colonna2.getCartaInCima().isScoperta());
        assertEquals(1, klondike.getNumeroMosse());

        // Column 4 held four cards. 9C therefore lands at index 4 with 8P above it, and column 6
        // drops from 7 cards to 5.
        trascina(klondike, carta(klondike, "9C"), carta(klondike, "10P"));
        BaseView colonna4 = base(klondike, R.id.klondike4);
        assertEquals("the cards on it go along", "8P", nome(colonna4.getCartaInCima()));
        assertEquals("9C", nome(colonna4.getCartaV4ViewAtIndex(4).getCarta()));
        assertEquals(5, base(klondike, R.id.klondike6).quanteCarte());
    }

    /**
     * 3Q has nowhere to go in MOSSE, so a double tap leaves it on column 1. A single tap on 8P
     * also moves nothing. Only the double tap on 8P sends it to 9C on column 6, and it counts as
     * exactly one move.
     */
    @Test
    public void aDoubleTapMovesALegalCardAndLeavesACardWithNoMove() {
        KlondikeActivity klondike = avvia(MOSSE).get();
        tocca(klondike, carta(klondike, "3Q"), carta(klondike, "3Q"));
        assertEquals("3Q", nome(base(klondike, R.id.klondike1).getCartaInCima()));
        tocca(klondike, carta(klondike, "8P"));
        assertEquals("one tap alone moves nothing", "8P", nome(base(klondike, R.id.klondike2).getCartaInCima()));
        tocca(klondike, carta(klondike, "8P"), carta(klondike, "8P"));
        assertEquals("8P", nome(base(klondike, R.id.klondike6).getCartaInCima()));
        assertEquals("5C", nome(base(klondike, R.id.klondike2).getCartaInCima()));
        assertEquals(1, klondike.getNumeroMosse());
    }

    /**
     * The clone changes column 1 to 9Q (index 0), column 5's top to 7C (index 14) and column 7's
     * top to 8F (index 27). A double tap on 7C leaves it in place, and the following tap on 8F
     * moves it to column 7. Later a double tap on 8P opens a choice, but a drag settles the move
     * instead. A tap on 9Q afterwards must leave every card where it is.
     */
    @Test
    public void aDoubleTapWithTwoDestinationsOffersBothAndATapOnOneTakesTheCard() {
        String[] mazzo = MOSSE.clone();
        mazzo[0] = "9Q";
        mazzo[14] = "7C";
        mazzo[27] = "8F";
        KlondikeActivity klondike = avvia(mazzo).get();
        tocca(klondike, carta(klondike, "7C"), carta(klondike, "7C"));
        assertEquals("7C", nome(base(klondike, R.id.klondike5).getCartaInCima()));
        tocca(klondike, carta(klondike, "8F"));
        assertEquals("7C", nome(base(klondike, R.id.klondike7).getCartaInCima()));

        tocca(klondike, carta(klondike, "8P"), carta(klondike, "8P"));
        trascina(klondike, carta(klondike, "8P"), carta(klondike, "9C"));
        tocca(klondike, carta(klondike, "9Q"));
        assertEquals("a choice left open by a drag takes nothing", "9Q", nome(base(klondike, R.id.klondike1).getCartaInCima()));
        assertEquals("5C", nome(base(klondike, R.id.klondike2).getCartaInCima()));
        assertEquals("8P", nome(base(klondike, R.id.klondike6).getCartaInCima()));
    }

    /**
     * The first two turns take 2F and 5F off the stock, leaving 22. 5F is played to column 7, and
     * 2F, now on top of the waste, must take touches again. Turning the 22 remaining cards leaves
     * 1 + 22 = 23 on the waste. The count of 27 moves is 2 turns + 1 play + 22 turns + 1 redeal +
     * 1 turn.
     */
    @Test
    public void theStockTurnsOntoTheWasteWhoseTopCardPlaysAndTheEmptyStockRedeals() {
        KlondikeActivity klondike = avvia(MOSSE).get();
        TalloneBaseView tallone = klondike.getMazzoContainer().getTalloneView();
        BaseView pozzo = klondike.getMazzoContainer().getPozzoView();
        tocca(klondike, tallone.getCartaViewInCima());
        tocca(klondike, tallone.getCartaViewInCima());
        assertEquals("5F", nome(pozzo.getCartaInCima()));
        CartaV4View dueFiori = pozzo.getCartaViewInFondo();
        tocca(klondike, pozzo.getCartaViewInCima(), pozzo.getCartaViewInCima());
        assertEquals("5F", nome(base(klondike, R.id.klondike7).getCartaInCima()));
        assertSame(dueFiori, pozzo.getCartaViewInCima());
        assertTrue(dueFiori.isTouchListenerAttivo());

        while (!tallone.isVuota()) {
            tocca(klondike, tallone.getCartaViewInCima());
            assertTrue(pozzo.getCartaInCima().isScoperta());
        }
        assertEquals(23, pozzo.quanteCarte());
        assertEquals(2, klondike.getMazzoContainer().getDistribuzioniDisponibili());
        tocca(klondike, tallone);
        assertEquals(23, tallone.quanteCarte());
        assertTrue(pozzo.isVuota());
        assertTrue(tallone.getCartaInCima().isCoperta());
        assertEquals(1, klondike.getMazzoContainer().getDistribuzioniDisponibili());
        tocca(klondike, tallone.getCartaViewInCima());
        assertEquals("the redeal keeps the order", "2F", nome(pozzo.getCartaInCima()));
        assertEquals(27, klondike.getNumeroMosse());
    }

    /**
     * Every suit fills its foundation with all 13 cards except ordinal 0, which stops at 12. That
     * suit's king waits on the emptied column 4. The 65-second wait before the winning double tap
     * is what the timer and the stored total time are checked against.
     */
    @Test
    public void theLastCardOnTheFoundationsWinsShowsTheWinDialogAndSavesTheStatistics() {
        KlondikeActivity klondike = avvia(MOSSE).get();
        svuota(klondike);
        List<SequenzaBaseView> sequenze = klondike.getTavolo().getSequenze();
        for (int s = 0; s < 4; s++) {
            for (int n = 1; n <= (s == 0 ? 12 : 13); n++) {
                sequenze.get(s).aggiungiCartaInCima(new Carta(Seme.values()[s], n).scopri());
            }
        }
        // All but K♣, which waits on column 4
        CartaV4View re = base(klondike, R.id.klondike4).aggiungiCartaInCima(new Carta(Seme.values()[0], 13).scopri());
        Tavoli.attendi(65_000);

        tocca(klondike, re, re);
        assertTrue(sequenze.get(0).isCompleta());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SolitariV4VittoriaDialog);
        assertTrue(dialog.isShowing());
        // The single double tap on the king is the only move of the game, so the counter shows 1.
        assertEquals("1", testo(dialog, R.id.solitario_contatore_mosse));
        RecordsAndStats stats = statistiche(klondike);
        assertEquals(1, stats.getGiocate());
        assertEquals(1, stats.getVittorie());
        assertEquals(1, stats.getMosseTotali());
        assertEquals("a win with no redeal is the special record", RecordsAndStatsManager.RECORD_SPECIALE_OTTENUTO, stats.getSpeciale());
        assertTrue(stats.getTempoTotale() >= 65_000 && stats.getTempoTotale() < 70_000);
        // A total of 65 000 to 69 999 ms gives seconds (total / 1000) % 60 from 5 to 9. The dialog
        // must therefore show 01:05 to 01:09.
        assertEquals(String.format("01:%02d", stats.getTempoTotale() / 1000 % 60), testo(dialog, R.id.solitario_cronometro));
    }

    /**
     * Each column runs from K at the bottom to A on top, alternating between the two suits of its
     * pair. (13 − n) % 2 is 0 for n = 13 and for n = 1. Column 0 therefore reads SPADE 13, COPPE
     * 12, … and ends with the ace of SPADE on top.
     */
    @Test
    public void whenTheTableauIsInOrderTheResolverButtonCompletesTheGame() {
        KlondikeActivity klondike = avvia(MOSSE).get();
        svuota(klondike);
        // Four columns K to A in alternating colours: ♠/♥ and ♣/♦
        Seme[][] semi = {{Seme.SPADE, Seme.COPPE}, {Seme.COPPE, Seme.SPADE}, {Seme.BASTONI, Seme.DENARI}, {Seme.DENARI, Seme.BASTONI}};
        for (int c = 0; c < 4; c++) {
            for (int n = 13; n >= 1; n--) {
                klondike.getTavolo().getTableaus().get(c).aggiungiCartaInCima(new Carta(semi[c][(13 - n) % 2], n).scopri());
            }
        }
        Tavoli.attendi(100);
        View completa = pulsanteCompleta(klondike.getTavolo());
        // The completion button starts INVISIBLE. It must become VISIBLE once the ace on top of
        // column 0 is played by double tap.
        assertEquals(View.INVISIBLE, completa.getVisibility());

        CartaV4View asso = klondike.getTavolo().getTableaus().get(0).getCartaViewInCima();
        tocca(klondike, asso, asso);
        assertEquals(View.VISIBLE, completa.getVisibility());
        tocca(klondike, completa, completa);
        // The 30-second wait lets the completion finish. Every sequence must then be complete, the
        // win dialog shown and one win stored.
        Tavoli.attendi(30_000);
        for (SequenzaBaseView sequenza : klondike.getTavolo().getSequenze()) {
            assertTrue(sequenza.isCompleta());
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
        assertEquals(1, statistiche(klondike).getVittorie());
    }

    @Test
    public void aGameWithNoMoveLeftShowsTheLossDialog() {
        // All four aces covered, every top red, no black card of the stock one rank under a top
        KlondikeActivity klondike = avvia("13C", "1P", "13Q", "1F", "1C", "12C", "1Q", "9P", "9F", "12Q", "10P", "10F", "11P", "11F",
                "11C", "12P", "12F", "13P", "13F", "2P", "11Q", "2F", "3P", "3F", "4P", "4F", "5P", "10C").get();
        // The 28 listed cards fill the columns exactly, so the 24 stock cards are the rest of the
        // deck.
        TalloneBaseView tallone = klondike.getMazzoContainer().getTalloneView();
        // The test makes three passes of 24 turns. Every pass after the first starts with a tap on
        // the empty stock to redeal. The loss dialog may not appear before the last turn of the
        // third pass, which leaves 0 redeals available.
        for (int giro = 0; giro < 3; giro++) {
            if (giro > 0) {
                tocca(klondike, tallone);
            }
            for (int i = 0; i < 24; i++) {
                assertFalse(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
                tocca(klondike, tallone.getCartaViewInCima());
            }
        }
        assertEquals(0, klondike.getMazzoContainer().getDistribuzioniDisponibili());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SolitariV4SconfittaDialog);
        assertTrue(dialog.isShowing());
        // With no redeal left, tapping the empty stock must put nothing back.
        tocca(klondike, tallone);
        assertTrue("no fourth pass", tallone.isVuota());
    }

    /**
     * The double tap on 8P is one move. 30 s of play, then 100 s while paused, must leave the
     * timer at 00:3x, so the paused time must not be counted.
     */
    @Test
    public void theMoveCounterCountsMovesAndTheTimerStopsWhileTheGameIsPaused() {
        ActivityController<KlondikeActivity> controller = avvia(MOSSE);
        KlondikeActivity klondike = controller.get();
        tocca(klondike, carta(klondike, "8P"), carta(klondike, "8P"));
        Tavoli.attendi(30_000);
        controller.pause();
        Tavoli.attendi(100_000);
        controller.resume();
        Dialog menu = apriMenu(klondike);
        assertEquals("1", testo(menu, R.id.solitario_contatore_mosse));
        assertTrue(testo(menu, R.id.solitario_cronometro), testo(menu, R.id.solitario_cronometro).startsWith("00:3"));
    }

    @Test
    public void theGameMenuHintsUndoesShowsHelpAndStatsRestartsStartsANewGameAndQuits() throws Exception {
        KlondikeActivity klondike = avvia(MOSSE).get();
        // After the hint entry, both 9C and 10P carry the suggerita flag, read through the
        // reflection helper. A move then clears the flag.
        voce(apriMenu(klondike), R.id.azione_suggerisci_mossa);
        Tavoli.attendi(1000);
        assertTrue(suggerita(carta(klondike, "9C")));
        assertTrue(suggerita(carta(klondike, "10P")));

        tocca(klondike, carta(klondike, "8P"), carta(klondike, "8P"));
        assertFalse("a move clears the hint", suggerita(carta(klondike, "10P")));
        // Undo puts 8P back on column 2 over 5C, which is covered again, and 9C is once more the
        // top of column 6.
        voce(apriMenu(klondike), R.id.azione_undo);
        BaseView colonna2 = base(klondike, R.id.klondike2);
        assertEquals("8P", nome(colonna2.getCartaInCima()));
        assertTrue(colonna2.getCartaInFondo().isCoperta());
        assertEquals("9C", nome(base(klondike, R.id.klondike6).getCartaInCima()));

        Dialog menu = apriMenu(klondike);
        voce(menu, R.id.azione_come_giocare);
        // The help screen receives this game's Solitario as the extra named solitario, and the
        // statistics entry opens AllStatsActivity.
        Intent istruzioni = shadowOf(klondike).getNextStartedActivity();
        assertEquals(HowToPlayActivity.class.getName(), istruzioni.getComponent().getClassName());
        assertSame(klondike.getSolitario(), istruzioni.getParcelableExtra("solitario"));
        voce(menu, R.id.azione_apri_statistiche);
        assertEquals(AllStatsActivity.class.getName(), shadowOf(klondike).getNextStartedActivity().getComponent().getClassName());

        // Restart finishes this activity and starts KlondikeActivity again. A second activity is
        // built from that Intent to check that it deals the same cards.
        voce(menu, R.id.azione_ricomincia_partita);
        assertTrue(klondike.isFinishing());
        Intent ricomincia = shadowOf(klondike).getNextStartedActivity();
        assertEquals(KlondikeActivity.class.getName(), ricomincia.getComponent().getClassName());
        KlondikeActivity stessa = Robolectric.buildActivity(KlondikeActivity.class, ricomincia).setup().get();
        Tavoli.disegna(stessa);
        assertEquals("the restart deals the same cards", "8P", nome(base(stessa, R.id.klondike2).getCartaInCima()));
        assertEquals("9C", nome(base(stessa, R.id.klondike6).getCartaInCima()));

        voce(menu, R.id.azione_nuova_partita);
        Intent nuova = shadowOf(klondike).getNextStartedActivity();
        assertEquals(KlondikeActivity.class.getName(), nuova.getComponent().getClassName());
        // A new game's Intent carries no stacked deck. Leaving after one move records exactly one
        // game played and no win.
        assertNull(nuova.getParcelableExtra(SolitarioV4Activity.EXTRA_MAZZO_INIZIALE));
        RecordsAndStats stats = statistiche(klondike);
        assertEquals("a game left after a move counts once as played", 1, stats.getGiocate());
        assertEquals(0, stats.getVittorie());

        // The quit entry finishes the restarted activity without starting another.
        voce(apriMenu(stessa), R.id.azione_abbandona_partita);
        assertTrue(stessa.isFinishing());
        assertNull(shadowOf(stessa).getNextStartedActivity());
    }

    @Test
    public void backAsksThenLeavesTheGame() {
        // A back press, down then up, only opens a confirmation: the activity is not finishing
        // until si presses the positive button.
        KlondikeActivity klondike = avvia(MOSSE).get();
        klondike.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        klondike.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Tavoli.attendi(100);
        assertFalse(klondike.isFinishing());
        si();
        assertTrue(klondike.isFinishing());
    }

    // ----------------------------------------------------------------- helpers

    /**
     * Starts Klondike on a deck that begins with the given cards, as a restart does
     */
    private static ActivityController<KlondikeActivity> avvia(String... inCima) {
        // The new French deck's remaining cards are taken as carte. The named cards are moved to
        // its front before the deck is passed in the Intent.
        Mazzo mazzo = Risorse.getIstanza(RuntimeEnvironment.getApplication()).nuovoMazzoFrancese();
        List<Carta> carte = mazzo.getCarteRimaste();
        List<Carta> ordine = new ArrayList<>();
        for (String nome : inCima) {
            // A name is parsed as number plus suit letter: "10P" gives 10 and suit P. The matching
            // card is taken out of the deck, while "-" keeps a null slot for now.
            Carta carta = nome.equals("-") ? null : carte.get(carte.indexOf(new Carta(seme(nome), Integer.parseInt(nome.substring(0, nome.length() - 1)))));
            carte.remove(carta);
            ordine.add(carta);
        }
        // The "-" slots are filled only after every named card is out, each from the end of what
        // is left. This way a dash never takes a card that is named later in the list.
        for (int i = 0; i < ordine.size(); i++) {
            if (ordine.get(i) == null) {
                ordine.set(i, carte.remove(carte.size() - 1));
            }
        }
        // The chosen cards go to the front of the deck in the given order. With MOSSE, index 0 is
        // column 1's card and indexes 28 and 29 are the stock's first two turns.
        carte.addAll(0, ordine);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlondikeActivity.class).putExtra(SolitarioV4Activity.EXTRA_MAZZO_INIZIALE, (Parcelable) mazzo);
        ActivityController<KlondikeActivity> controller = Robolectric.buildActivity(KlondikeActivity.class, intent).setup();
        Tavoli.disegna(controller.get());
        return controller;
    }

    private static Seme seme(String nome) {
        // The position of the last character in "FCQP" is the Seme ordinal, so "8P" gives index 3.
        // A letter that is not in the string gives −1, which is an invalid index.
        return Seme.values()["FCQP".indexOf(nome.charAt(nome.length() - 1))];
    }

    private static String nome(Carta carta) {
        // The inverse of seme: the suit ordinal picks one letter after the number, so number 10
        // with ordinal 3 gives "10P".
        return carta.getNumero() + "FCQP".substring(carta.getSeme().ordinal(), carta.getSeme().ordinal() + 1);
    }

    private static CartaV4View carta(KlondikeActivity klondike, String nome) {
        // Only face-up cards are searched, so a covered card cannot be found by name.
        return klondike.getTavolo().trovaCartaScoperta(seme(nome), Integer.parseInt(nome.substring(0, nome.length() - 1)));
    }

    private static BaseView base(KlondikeActivity klondike, int id) {
        return klondike.findViewById(id);
    }

    private static void svuota(KlondikeActivity klondike) {
        // Every pile returned by getBasi is emptied, which clears the table for a hand-built
        // position.
        for (BaseView base : klondike.getTavolo().getBasi()) {
            base.svuota();
        }
    }

    private static RecordsAndStats statistiche(KlondikeActivity klondike) {
        // The stats map read from local storage is keyed by the game's resource name.
        return RecordsAndStatsManager.getInstance(klondike).getAllRecordsAndStatsFromLocal(klondike).get(klondike.getSolitario().getNomiRisorsa());
    }

    /**
     * Taps each view (twice the same view is a double tap) with a finger on the table
     */
    private static void tocca(KlondikeActivity klondike, View... viste) {
        // Each tap puts its down and up 50 ms apart, and the next tap starts 100 ms later. Passing
        // the same view twice therefore sends two taps 100 ms apart.
        long t = SystemClock.uptimeMillis();
        for (View vista : viste) {
            float x = vista.getX() + vista.getWidth() / 2f, y = vista.getY() + vista.getHeight() / 2f;
            klondike.getTavolo().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            klondike.getTavolo().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            t += 100;
        }
        // The one-second wait lets delayed tap handling and move animations run before the caller
        // asserts.
        Tavoli.attendi(1000);
    }

    /**
     * A finger puts down the card by its top edge and drags it over the destination; the card starts
     * a drag and the host sends the drag events to the table
     */
    private static void trascina(KlondikeActivity klondike, CartaV4View carta, View su) {
        TavoloV4Layout tavolo = klondike.getTavolo();
        long t = SystemClock.uptimeMillis();
        // The grab point is the card's horizontal centre, 5 px below its top edge. The same point
        // is used on the target.
        float x = carta.getX() + carta.getWidth() / 2f, y = carta.getY() + 5;
        float x2 = su.getX() + su.getWidth() / 2f, y2 = su.getY() + 5;
        // Clearing the last drag data first lets the assertion below prove that this gesture
        // started a new drag.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        tavolo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tavolo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y + 30, 0));
        assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());
        // The drag events are built and sent in order here. STARTED carries the grab point;
        // LOCATION, DROP and ENDED carry the target point. Every event carries the card as its
        // local state.
        int[] azioni = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
        for (int azione : azioni) {
            boolean inizio = azione == DragEvent.ACTION_DRAG_STARTED;
            tavolo.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(azione).setX(inizio ? x : x2).setY(inizio ? y : y2).setLocalState(carta).build());
        }
        Tavoli.attendi(1000);
    }

    private static Dialog apriMenu(KlondikeActivity klondike) {
        TavoloV4Layout tavolo = klondike.getTavolo();
        // Every ApriMenuButton child is tapped. The latest dialog must then be a showing
        // SolitariV4MenuDialog.
        for (int i = 0; i < tavolo.getChildCount(); i++) {
            if (tavolo.getChildAt(i) instanceof ApriMenuButton) {
                tocca(klondike, tavolo.getChildAt(i));
            }
        }
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof SolitariV4MenuDialog);
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * Clicks a menu entry and says yes if it asks
     */
    private static void voce(Dialog menu, int id) {
        // The click goes to the entry's child with id azione_icona, not to the entry view itself.
        menu.findViewById(id).findViewById(R.id.azione_icona).performClick();
        Tavoli.attendi(100);
        // Entries that ask first show an AlertDialog, which si confirms. Entries that don't ask
        // need nothing more.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            si();
        }
    }

    private static void si() {
        Dialog conferma = ShadowDialog.getLatestDialog();
        // si fails the test unless a confirmation AlertDialog is showing.
        assertTrue(conferma instanceof AlertDialog && conferma.isShowing());
        ((AlertDialog) conferma).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tavoli.attendi(1000);
    }

    private static View pulsanteCompleta(TavoloV4Layout tavolo) {
        // The completion button is the first ImageButton child that is not the menu button. The
        // helper returns null if there is none.
        for (int i = 0; i < tavolo.getChildCount(); i++) {
            View v = tavolo.getChildAt(i);
            if (v instanceof android.widget.ImageButton && !(v instanceof ApriMenuButton)) {
                return v;
            }
        }
        return null;
    }

    private static String testo(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean suggerita(CartaV4View carta) throws Exception {
        // Reads the private suggerita field of CartaV4View by reflection. If the field is renamed,
        // this helper throws NoSuchFieldException.
        Field suggerita = CartaV4View.class.getDeclaredField("suggerita");
        suggerita.setAccessible(true);
        return suggerita.getBoolean(carta);
    }
}

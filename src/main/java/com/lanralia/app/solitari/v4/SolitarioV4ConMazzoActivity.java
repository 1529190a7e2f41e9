package com.lanralia.app.solitari.v4;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Solitario con tallone e pozzo: dopo la distribuzione le carte rimaste nel mazzo vanno nel tallone.
 *
 * @param <M> tipo del mazzo del solitario
 */
public abstract class SolitarioV4ConMazzoActivity<M extends Mazzo> extends SolitarioV4Activity {

    protected MazzoContainer mazzoContainer;

    /**
     * Il layout con il pozzo a destra o a sinistra, come da preferenza
     */
    @Override
    protected int getTavoloLayoutID() {
        return Pref.pozzoAllaDestra() ? getTavoloLayoutPozzoDxID() : getTavoloLayoutPozzoSxID();
    }

    protected abstract int getTavoloLayoutPozzoDxID();

    /**
     * By default both sides use the same layout.
     */
    protected int getTavoloLayoutPozzoSxID() {
        return getTavoloLayoutPozzoDxID();
    }

    public MazzoContainer getMazzoContainer() {
        return mazzoContainer;
    }

    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return null;
    }

    protected MazzoContainer.OnNuovaDistribuzioneCallback getOnNuovaDistribuzioneCallback() {
        return null;
    }

    protected boolean talloneVuotoAndPozzoVuotoOrConUnaSolaCarta() {
        // True when the tallone is empty and the pozzo holds 0 or 1 cards.
        return mazzoContainer.getTalloneView().isVuota() && mazzoContainer.getPozzoView().quanteCarte() <= 1;
    }

    @Override
    void preparaTavolo() {
        // If there are several TalloneBaseView bases, the last one found is used.
        TalloneBaseView tallone = null;
        for (BaseView base : tavolo.getBasi()) {
            if (base instanceof TalloneBaseView) {
                tallone = (TalloneBaseView) base;
            }
        }
        mazzoContainer = new MazzoContainer(this, tallone, tavolo.pozzoBaseView, getOnCarteInCimaAlTalloneGirateCallback(), getOnNuovaDistribuzioneCallback());
        // La prossima carta del mazzo resta in cima al tallone
        List<Carta> resto = new ArrayList<>();
        Carta carta;
        // Empties mazzo, turning each card face down. Each card goes to the front of the list, so
        // the first card taken is added last and ends on top. Taking A, B, C gives the list C, B,
        // A with A on top.
        while ((carta = mazzo.prendiCartaInCimaAlMazzo()) != null) {
            resto.add(0, carta.copri());
        }
        for (Carta c : resto) {
            tallone.aggiungiCartaInCima(c);
        }
    }
}

package com.lanralia.app.solitari.v4;

import java.util.ArrayList;
import java.util.List;

/**
 * Trova le mosse possibili sul tavolo; ogni solitario indica le sue in trovaMosse.
 */
public abstract class SuggeritoreMosse {

    protected final SolitarioV4Activity solitarioActivity;
    protected final TavoloV4Layout tavolo;
    /**
     * Reused buffer. Only getMosse clears and fills it.
     */
    private final List<Mossa> mosse = new ArrayList<>();

    protected SuggeritoreMosse(SolitarioV4Activity solitarioActivity) {
        this.solitarioActivity = solitarioActivity;
        this.tavolo = solitarioActivity.getTavolo();
    }

    protected abstract void trovaMosse();

    /**
     * @param carta        carta da spostare, null se la mossa è un tocco sulla destinazione (es. il tallone)
     * @param destinazione base di destinazione
     */
    protected void aggiungiMossa(CartaV4View carta, BaseView destinazione) {
        // Moves are suggested in the order they are added here.
        mosse.add(new Mossa(carta, destinazione));
    }

    /**
     * @return le mosse trovate ora sul tavolo
     */
    public List<Mossa> getMosse() {
        // Runs a new search on each call. The caller gets a copy, so later searches leave lists
        // already returned unchanged.
        mosse.clear();
        trovaMosse();
        return new ArrayList<>(mosse);
    }

    public static class Mossa {
        public final CartaV4View carta;
        public final BaseView destinazione;

        Mossa(CartaV4View carta, BaseView destinazione) {
            this.carta = carta;
            this.destinazione = destinazione;
        }
    }
}

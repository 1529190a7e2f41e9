/*
 * Models one Mazzetti pile, whose position is parsed from its view tag, with 10 for the pile that
 * collects tens. A pile accepts only cards matching its position, and an empty pile accepts only a
 * 10, and only if it is pile 10. On numbered piles, tapping a matching top card sends it to the
 * bottom and reveals the next one, and the layout's moves add cards at the bottom the same way. A
 * pile is complete with four face-up cards of its number, after which its top card takes no more
 * touches. Face-down cards are drawn with the pile number in a circle.
 */
package com.lanralia.app.solitari.tavolo.mazzetti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

/**
 * Tableau del solitario MAZZETTI
 */
public class MazzettiTableauView extends TableauBaseView {

    // posizione di questo tableau (1-9 e 10 per quello con il 10)
    private int posizione;

    public MazzettiTableauView(Context context) {
        super(context);
    }

    public MazzettiTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MazzettiTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public int getPosizione() {
        // Zero means not yet parsed; the tag must hold an integer string or parseInt throws
        // NumberFormatException.
        if (posizione == 0) {
            // lo calcola solo la prima volta
            posizione = Integer.parseInt(this.getTag().toString());
        }
        return posizione;
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        boolean puo = true;
        // Empty pile: only pile 10 accepts, and only a 10.
        if (cartaViewInCima == null) {
            puo = getPosizione() == 10 && carta.getNumero() == 10;
        } else {
            // Non-empty pile: the card must match the position whatever the top card is; e.g. pile
            // 7 accepts any 7.
            puo = getPosizione() == carta.getNumero();
        }
        return puo;
    }

    /**
     * true se la scala 4 carte è completa
     */
    @Override
    public boolean isCompleta() {
        // Any count other than four is never complete.
        if (quanteCarte() != 4) {
            return false;
        }
        for (CartaV4View cartaView : carte) {
            // Compares against the field as cached by getPosizione; e.g. pile 3 holding three
            // face-up 3s and one face-down 3 is not complete.
            if (!cartaView.getCarta().isScoperta() || cartaView.getCarta().getNumero() != posizione) {
                // ha trovato una carta non scoperta oppure con numero diverso dalla posizione
                return false;
            }
        }
        return true;
    }

    @Override
    public CartaV4View aggiungiCartaInFondo(Carta carta) {
        CartaV4View cartaView = super.aggiungiCartaInFondo(carta);
        // A complete pile disables touches on its top card.
        if (isCompleta()) {
            // disattiva il touchlistener
            getCartaViewInCima().disattivaTouchListener();
        } else if (getPosizione() != 10) {
            // toglie la callback a tutte le carte tranne le ultime due
            for (int i = 0; i < carte.size() - 2; i++) {
                carte.get(i).removeOnDownCallback();
            }
            // cliccando sulla carta in cima la rimette in fondo e scopre quella successiva
            getCartaViewInCima().setOnDownCallback(new CartaV4View.OnDownCallback() {
                @Override
                public void onDown(CartaV4View cartaViewCliccata) {
                    // Acts only while the tapped card sits on a Mazzetti pile.
                    if (cartaViewCliccata.getBase() instanceof MazzettiTableauView) {
                        MazzettiTableauView base = (MazzettiTableauView) cartaViewCliccata.getBase();
                        // Only a card whose number equals the pile's position is cycled; e.g.
                        // tapping a face-up 5 on pile 5 moves it under and reveals the next card,
                        // while a 4 there does nothing.
                        if (base.puoAggiungere(cartaViewCliccata.getCarta())) {
                            // Records the pile as both source and destination of the last move
                            // before changing it.
                            tavolo.impostaUltimaMossa(base, base);
                            base.rimuoviCartaInCima();
                            // Re-entering aggiungiCartaInFondo reinstalls this handler on the new
                            // top card, or disables touches if the pile is now complete.
                            base.aggiungiCartaInFondo(cartaViewCliccata.getCarta());
                            base.scopriCartaInCimaConAnimazione(true);
                        }
                    }
                }
            });
        }
        return cartaView;
    }

    /**
     * Called by the activity when pile 10 fills, to show every card at once.
     */
    void scopriTutteLeCarte() {
        for (CartaV4View cartaView : carte) {
            cartaView.scopriCartaSenzaAnimazione(false);
        }
    }

    @Override
    public Carta rimuoviCartaInCima() {
        Carta carta = super.rimuoviCartaInCima();
        // A removal can leave a complete pile, whose new top card then has touches disabled.
        if (isCompleta()) {
            // disattiva il touchlistener
            getCartaViewInCima().disattivaTouchListener();
        }
        return carta;
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        CartaV4View aggiunta = super.aggiungiCartaInCima(carta);
        if (aggiunta != null) {
            aggiunta.setOnDrawCallback(new CartaV4View.OnDrawCallback() {
                @Override
                public void onDrawStart(Canvas canvas) {
                }
                @Override
                public void onDrawEnd(Canvas canvas) {
                    // Face-up cards get no overlay; the pile number marks only hidden cards.
                    if (!aggiunta.isScoperta()) {
                        // se non scoperta la carta, scrive il numero del tableau
                        Risorse risorse = Risorse.getIstanza(getContext());
                        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.secondaryAlpha));
                        // disegna un cerchio semitrasparente al centro della carta
                        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) getContext().getResources().getDimensionPixelSize(R.dimen._15sdp), backgroundPaint);

                        Paint textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(Color.WHITE);
                        // scrive il numero al centro del cerchio
                        textPaint.setTextSize((float) getContext().getResources().getDimensionPixelSize(R.dimen._15sdp));
                        textPaint.setTypeface(risorse.getFontBold());
                        String text2draw = String.valueOf(posizione);
                        Rect bounds = new Rect();
                        textPaint.getTextBounds(text2draw, 0, text2draw.length(), bounds);
                        // Putting the baseline at half height plus half the text height centres
                        // the digits vertically; e.g. height 200 and bounds height 20 put the
                        // baseline at 110.
                        canvas.drawText(text2draw, getWidth() / 2 - bounds.width() / 2, getHeight() / 2 + bounds.height() / 2, textPaint);
                    }
                }
            });
        }
        return aggiunta;
    }

    @Override
    protected String getSignForOnDraw() {
        // Only pile 10 shows a sign, the text 10; numbered piles return null.
        if (getPosizione() == 10) {
            return "10";
        } else {
            return null;
        }
    }

    @Override
    protected boolean alignCenterSignForOnDraw() {
        return true;
    }

    @Override
    protected float getSignForOnDrawRatio() {
        return 3f;
    }
}

package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;

/**
 * Generica e semplice vista che stampa a video un messaggio di testo
 */
public class TextBaseView extends BaseView {

    private String text;
    private int size;
    private float percHeight;

    public TextBaseView(Context context) {
        super(context);
    }

    public TextBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Estrae e imposta gli attributi XML specifici di questa base dalla chiave TextBaseView del file attr.xml
     */
    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        super.setChildAttrs(attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TextBaseView);

        // The size ratio and the fraction of height default to 1; a missing text becomes empty so
        // drawing never gets null.
        this.text = a.getString(R.styleable.TextBaseView_testo);
        if (this.text == null) {
            this.text = "";
        }
        this.size = a.getInt(R.styleable.TextBaseView_testoSize, 1);
        this.percHeight = a.getFloat(R.styleable.TextBaseView_percHeight, 1);

        // Disabilito il bordo a questo view
        hasBordo = false;

        // Disabilito la touchabilità alla cima senza dover per forza esplicitare l'attributo, si presuppone
        // che in quanto testo non 'carica' e non 'scarica' carte.
        cimaTouchable = false;

    }

    public void updateText(String text) {
        // Text values 11, 12 and 13 are shown as face card letters J, Q, K; any other text,
        // including 1, is shown unchanged.
        switch (text) {
            case "11": this.text = "J"; break;
            case "12": this.text = "Q"; break;
            case "13": this.text = "K"; break;
            default: this.text = text;
        }

        invalidate();
    }

    @Override
    protected String getSignForOnDraw() {
        return text;
    }

    @Override
    protected float getSignForOnDrawRatio() {
        return size;
    }

    @Override
    protected boolean alignCenterSignForOnDraw() {
        return true;
    }

    @Override
    void resize(int correctWidth, int correctHeight) {
        // The assigned height is scaled by percHeight and truncated to int, e.g. 200 with 0.5
        // gives 100.
        correctHeight *= percHeight;

        super.resize(correctWidth, correctHeight);
    }

    @Override
    protected boolean puoAggiungere(Carta carta) {
        // A text base never accepts cards.
        return false;
    }
}

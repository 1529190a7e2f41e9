package com.lanralia.app.solitari.tavolo.cardle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.BaseView;

/**
 * Shows an attempt's score as up to four Xs on a 2x2 grid. White Xs are placed first and count
 * inexact matches, then black Xs for exact ones.
 */
public class CardleRisultatiView extends BaseView {
    private int valore;
    private int valoreAndPosizione;
    private Bitmap whiteX;
    private Bitmap blackX;

    public CardleRisultatiView(Context context) {
        super(context);
    }

    public CardleRisultatiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardleRisultatiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean puoAggiungere(Carta carta) {
        return false;
    }

    public void setValore(int valore) {
        this.valore = valore;
    }

    public void setValoreAndPosizione(int valoreAndPosizione) {
        this.valoreAndPosizione = valoreAndPosizione;
    }

    public void setWhiteX(Bitmap whiteX) {
        this.whiteX = whiteX;
    }

    public void setBlackX(Bitmap blackX) {
        this.blackX = blackX;
    }

    /**
     * Text-based fallback for lower resolution or for X bitmaps that failed to load.
     */
    private void fallBackOnDraw(Canvas canvas) {
        Risorse risorse = Risorse.getIstanza(getContext());
        Typeface black = risorse.getFontBold();
        Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size is a third of the view width, leaving room for two X columns with a
        // half-character gap.
        paint.setTextSize(Utils.dividiEtApprossima(getWidth(), 3L));
        paint.setTypeface(black);
        Rect r = new Rect();
        paint.getTextBounds("X", 0, 1, r);
        // parto dal centro del canvas spostandomi indietro di mezzo carattere; quindi il primo
        // carattere stamperà al centro
        int x = this.getWidth() / 2 - r.width() / 2;
        int y = this.getHeight() / 2 + r.height() / 2;
        // ora seguo una griglia invisibile che mi consenta di piazzare le X
        int currentX = 0;
        int currentY = 0;
        int stepX = r.width() + r.width() / 2;
        int stepY = r.height() + r.height() / 2;
        // After drawing the i-th X, the grid position moves to the next cell. After the fourth X
        // no cell is left, and more than four would overlap the last one.
        for (int i = 0; i < valore; i++) {
            canvas.drawText("X", x + currentX, y + currentY, paint);
            switch (i) {
                case 0:
                    // la seconda X va a destra della prima
                    currentX = stepX;
                    currentY = 0;
                    break;
                case 1:
                    // la terza X va sotto la prima
                    currentX = 0;
                    currentY = stepY;
                    break;
                case 2:
                    // la quarta X va sotto la seconda
                    currentX = stepX;
                    currentY = stepY;
                    break;
            }
        }

        // uso il nero per scrivere le X nere
        paint.setColor(Color.BLACK);
        for (int i = 0; i < valoreAndPosizione; i++) {
            canvas.drawText("X", x + currentX, y + currentY, paint);
            // Offset by valore so the black Xs continue on the grid where the white ones stopped.
            // Example: valore 1 places the first black X in the second cell.
            switch (i + valore) {
                case 0:
                    // la seconda X va a destra della prima
                    currentX = stepX;
                    currentY = 0;
                    break;
                case 1:
                    // la terza X va sotto la prima
                    currentX = 0;
                    currentY = stepY;
                    break;
                case 2:
                    // la quarta X va sotto la seconda
                    currentX = stepX;
                    currentY = stepY;
                    break;
            }
        }
        super.onDraw(canvas);
    }

    private void bitmapOnDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        int larghezzaX = whiteX.getScaledWidth(canvas);
        int altezzaX = whiteX.getScaledHeight(canvas);

        // parto dal centro del canvas spostandomi indietro di mezza X; quindi la prima X
        // stamperà al centro
        int x = this.getWidth() / 2 - larghezzaX / 2;
        // With drawBitmap the y value is the top edge, so it moves up by half an X to line up
        // with the text version, where y is the baseline.
        int y = this.getHeight() / 2 - altezzaX / 2;
        // ora seguo una griglia invisibile che mi consenta di piazzare le X
        int currentX = 0;
        int currentY = 0;
        int stepX = larghezzaX + larghezzaX / 2;
        int stepY = altezzaX + altezzaX / 2;
        for (int i = 0; i < valore; i++) {
            canvas.drawBitmap(whiteX, x + currentX, y + currentY, paint);
            switch (i) {
                case 0:
                    // la seconda X va a destra della prima
                    currentX = stepX;
                    currentY = 0;
                    break;
                case 1:
                    // la terza X va sotto la prima
                    currentX = 0;
                    currentY = stepY;
                    break;
                case 2:
                    // la quarta X va sotto la seconda
                    currentX = stepX;
                    currentY = stepY;
                    break;
            }
        }

        for (int i = 0; i < valoreAndPosizione; i++) {
            canvas.drawBitmap(blackX, x + currentX, y + currentY, paint);
            // Continues the shared grid after the white Xs, as in the text fallback.
            switch (i + valore) {
                case 0:
                    // la seconda X va a destra della prima
                    currentX = stepX;
                    currentY = 0;
                    break;
                case 1:
                    // la terza X va sotto la prima
                    currentX = 0;
                    currentY = stepY;
                    break;
                case 2:
                    // la quarta X va sotto la seconda
                    currentX = stepX;
                    currentY = stepY;
                    break;
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!Risorse.getIstanza(getContext()).isAltaRisoluzione()) {
            this.fallBackOnDraw(canvas);
            return;
        }
        // Needed because bitmap loading in the activity can fail and leave either one null.
        if (whiteX == null || blackX == null) {
            this.fallBackOnDraw(canvas);
            return;
        }

        this.bitmapOnDraw(canvas);
    }
}

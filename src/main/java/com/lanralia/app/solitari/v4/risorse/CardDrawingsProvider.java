/*
 * Supplies card images for a deck type stored under carte/hd/ in the app assets. load must run
 * before the static accessors that read the singleton, since load is where it is created. On each
 * change of deck, load decodes the deck's back image and builds two border drawables sized to it.
 * Face and back images are passed to Glide as asset URIs, so views fill in asynchronously, while
 * the decoded back bitmap and the borders are returned directly for callers that draw them
 * themselves.
 */
package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;

import java.io.InputStream;

public class CardDrawingsProvider {

    private final String TAG = getClass().getSimpleName();

    private static final String BACK_IMG_FILENAME = "back.png";
    private static final String ROOT_URI = "file:///android_asset/";
    private static final String ROOT = ROOT_URI + "carte/hd/";

    private static CardDrawingsProvider instance;

    private String currentDeckType;
    private Bitmap backImage;

    private GradientDrawable baseWhiteBorder;
    private GradientDrawable baseEmptyBorder;

    private CardDrawingsProvider() {
    }

    public static GradientDrawable getBaseEmptyBorder() {
        return instance.baseEmptyBorder;
    }

    public static GradientDrawable getBaseWhiteBorder() {
        return instance.baseWhiteBorder;
    }

    public static void setCardBitmap(
            final AppCompatImageView cartaView,
            final Carta value,
            final boolean isFrench
    ) {
        String filename = ROOT + instance.currentDeckType + "/" + toAssetFileName(value);
        Glide.with(cartaView.getContext())
                .load(filename)
                .into(cartaView);
    }

    public static void setBackCardBitmap(
            final AppCompatImageView cartaView,
            final boolean isFrench
    ) {
        // The back image sits in the dorsi subfolder of the currently loaded deck.
        String filename = ROOT + instance.currentDeckType + "/dorsi/" + BACK_IMG_FILENAME;
        Glide.with(cartaView.getContext())
                .load(filename)
                .into(cartaView);
    }

    /**
     * Suit name lowercased, a dash, the number, then .png.
     */
    private static String toAssetFileName(Carta value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value.getSeme().toString().toLowerCase()).append("-")
                .append(value.getNumero())
                .append(".png");
        return sb.toString();
    }

    /**
     * Returns the bitmap decoded by the last successful init; it is null after a failed one.
     */
    public static Bitmap getBackBitmap(final Context context) {
        return instance.backImage;
    }

    /**
     * The deck type is lowercased so that names differing only in case map to the same folder and
     * match the cached type.
     */
    public static void load(Context context, String deckType) {
        if (instance == null) {
            instance = new CardDrawingsProvider();
        }
        instance.init(context, deckType.toLowerCase());
    }

    private void init(final Context context, final String deckType) {
        try {
            // Reloading the same deck does nothing; only a change of type decodes the back image
            // and rebuilds the borders.
            if (!deckType.equals(currentDeckType)) {
                // costruisco il path della cartella assets
                String root = CardDrawingsProvider.ROOT + deckType;

                // Frees the previous deck's pixel memory before the field is replaced.
                if (backImage != null) {
                    backImage.recycle();
                }
                // Strips the URI prefix because AssetManager.open takes a path relative to the
                // assets root.
                InputStream is = context.getAssets().open(root.replaceAll("file:///android_asset/", "") + "/dorsi/" + BACK_IMG_FILENAME);
                backImage = BitmapFactory.decodeStream(is);

                // tutte le carte devono avere la stessa dimensione del dorso
                float radiusPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 30, context.getResources().getDisplayMetrics());
                // The stroke is 4% of the back width, e.g. 250 px gives 10; widths under 25
                // truncate to 0 and are raised to 1. The radius uses COMPLEX_UNIT_PX, so it stays
                // 30 px at any density.
                int strokeWidthPixel = (int) ((backImage.getWidth()) * 0.04f);
                strokeWidthPixel = (strokeWidthPixel == 0 ? 1 : strokeWidthPixel);
                Drawable d = ContextCompat.getDrawable(context, R.drawable.bordo_carta_vuota);
                // mutate gives this drawable its own state, so the size and stroke set here do not
                // change other drawables loaded from the same resource; each border is fetched and
                // mutated separately for the same reason.
                baseWhiteBorder = (GradientDrawable) d.mutate();
                baseWhiteBorder.setSize(backImage.getWidth(), backImage.getHeight());
                baseWhiteBorder.setStroke(strokeWidthPixel, Color.WHITE);
                baseWhiteBorder.setCornerRadius(radiusPixel);

                Drawable dEmpty = ContextCompat.getDrawable(context, R.drawable.bordo_carta_vuota);
                baseEmptyBorder = (GradientDrawable) dEmpty.mutate();
                baseEmptyBorder.setSize(backImage.getWidth(), backImage.getHeight());
                // A transparent stroke keeps the same size and geometry as the white border
                // without showing it.
                baseEmptyBorder.setStroke(strokeWidthPixel, Color.TRANSPARENT);
                baseEmptyBorder.setCornerRadius(radiusPixel);

                // aggiorno il tipo di mazzo caricato
                currentDeckType = deckType;
            }
        } catch (Exception e) {
            // currentDeckType keeps its old value, so a later load of any other type retries
            // decoding; the failure reaches the caller of load as an unchecked exception.
            baseWhiteBorder = null;
            baseEmptyBorder = null;
            backImage = null;
            Log.e(TAG, "Impossibile caricare le carte", e);
            throw new RuntimeException(e);
        }
    }

    public static String getRoot() {
        return CardDrawingsProvider.ROOT;
    }

    /**
     * Yields carte/hd/, the relative form that getAssets().open expects.
     */
    public static String getRootNoProtocol() {
        return CardDrawingsProvider.ROOT.replaceAll("file:///android_asset/", "");
    }
}

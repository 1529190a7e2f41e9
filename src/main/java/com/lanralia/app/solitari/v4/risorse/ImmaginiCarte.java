/*
 * Holds the bitmaps and border drawables used to draw cards for the currently loaded deck type.
 * caricaCarte must run first: it creates the shared instance and chooses the high- or
 * standard-resolution asset root. When the deck type has changed, it also reloads the card back
 * and rebuilds white and transparent borders sized to it. getImmagineCarta and the static getters
 * read that instance, and card faces are decoded on demand into an LRU cache that recycles removed
 * bitmaps.
 */
package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.FBAnalytics;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;

import java.io.IOException;

public class ImmaginiCarte {

    private static final String DORSO_CARTA = "back.png";

    private String TAG = getClass().getSimpleName();

    private static ImmaginiCarte instance;
    /**
     * The limit counts entries, as sizeOf is not overridden; it is one eighth of the maximum heap
     * in kilobytes.
     */
    private CarteCache cacheImmagini = new CarteCache(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8);
    private Bitmap immagineDorso;
    private String ROOT = "carte/";

    /**
     * Lower-cased deck type whose back and borders are loaded; init compares against it to skip
     * reloading, and prevTipoMazzo keeps the type loaded before it.
     */
    private String currentTipoMazzo;
    private String prevTipoMazzo;

    private GradientDrawable bordoBaseBianco;
    private GradientDrawable bordoBaseTrasparente;

    private ImmaginiCarte() {
    }

    public static void caricaCarte(Context context, String tipoMazzo) {
        tipoMazzo = tipoMazzo.toLowerCase();
        if (instance == null) {
            instance = new ImmaginiCarte();
        }
        // The root is reset on every call, while init reloads only when the deck type differs from
        // the loaded one.
        if (Risorse.getIstanza(context).isAltaRisoluzione()) {
            instance.ROOT = "carte/hd/";
        } else {
            instance.ROOT = "carte/";
        }
        instance.init(context, tipoMazzo);
    }

    private void init(Context context, String tipoMazzo) {
        try {
            if (!tipoMazzo.equals(currentTipoMazzo)) {
                cacheImmagini.evictAll();
                System.gc();

                String root = ROOT + tipoMazzo;

                context.getAssets().list(root);

                // The old back is recycled before it is replaced, so bitmaps previously returned
                // by getImmagineDorso can no longer be drawn.
                if (immagineDorso != null) {
                    immagineDorso.recycle();
                }
                immagineDorso = BitmapFactory.decodeStream(context.getAssets().open(root + "/dorsi/" + DORSO_CARTA));

                float densita = context.getResources().getDisplayMetrics().density;
                // At standard resolution the radius is 9 divided by the density, e.g. 3 px at
                // density 3.0; at high resolution it is 30 px, which applyDimension returns
                // unchanged for pixel units.
                float bordoSmussato = 9f / densita;
                if (Risorse.getIstanza(context).isAltaRisoluzione()) {
                    bordoSmussato = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 30.0f, context.getResources().getDisplayMetrics());
                }
                // The stroke is 4% of the back's width, e.g. 8 px for a 200 px back; backs
                // narrower than 25 px give 0, which is raised to 1.
                int spessoreStroke = (int) (immagineDorso.getWidth() * 0.04f);

                if (spessoreStroke == 0) {
                    spessoreStroke = 1;
                }
                // mutate gives each border its own state, so setting size, stroke and radius does
                // not alter other users of the same drawable resource.
                bordoBaseBianco = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bordo_carta_vuota).mutate();
                bordoBaseBianco.setSize(immagineDorso.getWidth(), immagineDorso.getHeight());
                bordoBaseBianco.setStroke(spessoreStroke, Color.WHITE);
                bordoBaseBianco.setCornerRadius(bordoSmussato);
                bordoBaseTrasparente = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bordo_carta_vuota).mutate();
                bordoBaseTrasparente.setSize(immagineDorso.getWidth(), immagineDorso.getHeight());
                bordoBaseTrasparente.setStroke(spessoreStroke, Color.TRANSPARENT);
                bordoBaseTrasparente.setCornerRadius(bordoSmussato);

                // The deck type is recorded only after everything has loaded, so a failed load is
                // retried on the next call.
                prevTipoMazzo = currentTipoMazzo;
                currentTipoMazzo = tipoMazzo;
            }
        } catch (Exception e) {
            // On failure the cache, borders and back are cleared, and the error reaches the caller
            // of caricaCarte unchecked.
            cacheImmagini.evictAll();

            bordoBaseBianco = null;
            bordoBaseTrasparente = null;
            immagineDorso = null;
            Log.e(TAG, "Impossibile caricare le carte", e);
            throw new RuntimeException(e);
        }

    }

    private static String fileNameToKey(String fileName) {
        // Drops the text from the last dot on and removes hyphens, e.g. "a-b.png" gives "ab"; a
        // name without a dot throws StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.lastIndexOf('.')).replaceAll("-", "");
    }

    private void printMem() {
        // 计算已分配的内存和最大内存
        Runtime runtime = Runtime.getRuntime();
        long usedMem = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        long maxMem = runtime.maxMemory() / (1024 * 1024);
        long availableHeapSize = maxMem - usedMem;

        Log.e("AAAAAAAAAAAAAA", "Memoria usata: " + usedMem + " MB");
        Log.e("AAAAAAAAAAAAAA", "Max Heap Size: " + maxMem + " MB");
        Log.e("AAAAAAAAAAAAAA", "Avail Heap Size: " + availableHeapSize + " MB");
    }

    public static Bitmap getImmagineCarta(SolitarioV4Activity solitarioV4Activity, Carta carta, boolean mazzoFrancese) {

        String tipoMazzo = mazzoFrancese ? "Francesi" : Pref.italianDeckStyle();
        tipoMazzo = tipoMazzo.toLowerCase();

        // The key joins deck type and file name, so the same card from different decks is cached
        // separately.
        String key = tipoMazzo + carta.getAssetFileName();
        Bitmap immagineBitmap = instance.cacheImmagini.get(key);
        Risorse.getIstanza(solitarioV4Activity).getScreenDensity();

        if (immagineBitmap == null) {
            try {
                immagineBitmap = BitmapFactory.decodeStream(solitarioV4Activity.getAssets().open(instance.ROOT + tipoMazzo + "/" + carta.getAssetFileName()));

                instance.cacheImmagini.put(key, immagineBitmap);
            } catch (OutOfMemoryError e) {
                Log.e(ImmaginiCarte.class.getName(), "E", e);
                try {
                    immagineBitmap = BitmapFactory.decodeStream(solitarioV4Activity.getAssets().open(instance.ROOT + tipoMazzo + "/" + carta.getAssetFileName()));
                    instance.cacheImmagini.put(key, immagineBitmap);
                } catch (IOException ioException) {
                    Log.e(ImmaginiCarte.class.getName(), "E2", ioException);
                    FBAnalytics.inviaEccezione(solitarioV4Activity, "ImmaginiCarte", ioException);
                }
            } catch (IOException e) {
                Log.e(ImmaginiCarte.class.getName(), "E3", e);
                FBAnalytics.inviaEccezione(solitarioV4Activity, "ImmaginiCarte", e);
            }
        }
        return immagineBitmap;
    }

    public static String getRoot() {
        return instance.ROOT;
    }

    public static Bitmap getImmagineDorso() {
        return instance.immagineDorso;
    }

    public static GradientDrawable getBordoBaseBianco() {
        return instance.bordoBaseBianco;
    }

    public static GradientDrawable getBordoBaseTrasparente() {
        return instance.bordoBaseTrasparente;
    }

    private static final class CarteCache extends LruCache<String, Bitmap> {
        public CarteCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            oldValue.recycle();
        }
    }

}

/*
 * Loads and caches bitmaps for the simplified French deck from the app's assets. A single instance
 * is created by getInstance with the first context passed, and it picks the high- or
 * standard-resolution asset folder once, at construction. getImmagineCarta serves each card from
 * an LRU cache and decodes it from that folder on a miss. Bitmaps leaving the cache are recycled,
 * so destroy or eviction invalidates any bitmap a caller still holds.
 */
package com.lanralia.app.solitari.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.FBAnalytics;
import com.lanralia.app.solitari.v4.risorse.ImmaginiCarte;

import java.io.IOException;

public class FrancesiSemplificateUtils {
    private String TAG = getClass().getSimpleName();

    private static FrancesiSemplificateUtils instance;
    /**
     * The cache limit counts entries, since CarteCache does not override sizeOf: with a 256 MB
     * heap it is 262144 / 8 = 32768 bitmaps.
     */
    private CarteCache cacheImmagini = new CarteCache(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8);
    private Context context;

    private String immaginiFolder;

    private FrancesiSemplificateUtils(Context context) {
        this.context = context;

        init(context);
    }

    private void init(Context context) {
        try {
            if (Risorse.getIstanza(context).isAltaRisoluzione()) {
                immaginiFolder = "carte/hd/francesi_semplificate";
            } else {
                immaginiFolder = "carte/francesi_semplificate";
            }
            cacheImmagini.evictAll();
            System.gc();
        } catch (Exception e) {
            cacheImmagini.evictAll();
            Log.e(TAG, "Impossibile caricare le carte", e);
            // A failure while choosing the folder is rethrown unchecked, so the constructor, and
            // with it getInstance, fails instead of returning an instance with no folder.
            throw new RuntimeException(e);
        }

    }

    public Bitmap getImmagineCarta(Carta carta) {
        String key = carta.getAssetFileName();
        Bitmap immagineBitmap = instance.cacheImmagini.get(key);
        Risorse.getIstanza(context).getScreenDensity();

        if (immagineBitmap == null) {
            try {
                immagineBitmap = BitmapFactory.decodeStream(context.getAssets().open(immaginiFolder  + "/" + carta.getAssetFileName()));
                instance.cacheImmagini.put(key, immagineBitmap);
            } catch (OutOfMemoryError e) {
                Log.e(ImmaginiCarte.class.getName(), "E", e);
                try {
                    immagineBitmap = BitmapFactory.decodeStream(context.getAssets().open(immaginiFolder  + "/" + carta.getAssetFileName()));
                    instance.cacheImmagini.put(key, immagineBitmap);
                } catch (IOException ioException) {
                    Log.e(ImmaginiCarte.class.getName(), "E2", ioException);
                    FBAnalytics.inviaEccezione(context, "ImmaginiCarte", ioException);
                }
            } catch (IOException e) {
                Log.e(ImmaginiCarte.class.getName(), "E3", e);
                FBAnalytics.inviaEccezione(context, "ImmaginiCarte", e);
            }
        }
        return immagineBitmap;
    }

    public void destroy() {
        cacheImmagini.evictAll();
    }

    public static FrancesiSemplificateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FrancesiSemplificateUtils(context);
        }

        return instance;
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

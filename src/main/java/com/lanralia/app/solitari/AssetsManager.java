/*
 * Loads instruction text and images from the packaged assets through one shared instance. Text
 * paths combine the current language with the resource name derived from the solitaire name. Image
 * loads retry once after a garbage collection when memory runs out. Every load failure becomes a
 * RuntimeException, so callers get a value or an unchecked error, never a checked one.
 */
package com.lanralia.app.solitari;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsManager {
  // singleton
  private AssetsManager() {
  }

  private static final AssetsManager instance = new AssetsManager();
  private final String TAG = getClass().getSimpleName();

  public static AssetsManager getInstance() {
    return instance;
  }

  /**
   * Per estrarre le istruzioni di tutti i tipi di solitario
   */
  public String getIstruzioni(Context context, String nomeSolitario) {
    // The solitaire name is mapped to its resource base name before building the path, so callers
    // pass the display name.
    String nomeSolitarioRisorse = SolitariManager.nomeSolitario2NomiRisorsa(nomeSolitario);

    AssetManager assetsManager = context.getAssets();
    StringBuffer istruzioni = new StringBuffer();

    try {
      // For language L and resource name N this opens "istruzioni/L/solitari/N.txt".
      InputStream inputStream = assetsManager.open("istruzioni/" + Risorse.getLingua() + "/solitari/" + nomeSolitarioRisorse + ".txt");
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String riga = reader.readLine();
      while (riga != null) {
        // Each line is re-joined with "\n", so non-empty output always ends with a newline.
        istruzioni.append(riga).append("\n");
        riga = reader.readLine();
      }
      reader.close();
      inputStream.close();
    } catch (IOException e) {
      // A missing file also lands here; the message names the resource and the IOException is not
      // attached as cause.
      throw new RuntimeException("IstruzioniActivity non disponibili per " + nomeSolitarioRisorse);
    }
    return istruzioni.toString();
  }

  /**
   * Controlla se sono stati specificati record speciali per il solitario corrente
   */
  public String getRecordSpeciale(Context context, String nomeSolitario) {
    String nomeSolitarioRisorse = SolitariManager.nomeSolitario2NomiRisorsa(nomeSolitario);

    AssetManager assetsManager = context.getAssets();
    StringBuffer recordSpeciale = new StringBuffer();

    try {
      // Same folder as the instructions, with "_speciale" before the extension, e.g.
      // "N_speciale.txt".
      InputStream inputStream = assetsManager.open("istruzioni/" + Risorse.getLingua() + "/solitari/" + nomeSolitarioRisorse + "_speciale" + ".txt");
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String riga = reader.readLine();
      while (riga != null) {
        recordSpeciale.append(riga).append("\n");
        riga = reader.readLine();
      }
      reader.close();
      inputStream.close();
    } catch (IOException e) {
      throw new RuntimeException("Record speciale non disponibile per " + nomeSolitarioRisorse);
    }
    // trim drops the trailing newline added by the loop and any surrounding blank lines, unlike
    // getIstruzioni.
    return recordSpeciale.toString().trim();
  }

  /**
   * Per estrarre un drawable da un asset
   */
  public Drawable getDrawableFromAsset(Context context, String fileName) {
    Drawable drawable;
    InputStream inputStream;
    try {
      inputStream = context.getAssets().open(fileName);
      // No source name is passed; the stream alone defines the drawable.
      drawable = Drawable.createFromStream(inputStream, null);
      inputStream.close();

    } catch (OutOfMemoryError e) {
      // Prova a chiamare il garbage collector per liberare un po' di memoria, e riprova
      System.gc();

      // Single retry after System.gc(); any failure here, including a second OutOfMemoryError, is
      // logged and rethrown wrapped.
      try {
        inputStream = context.getAssets().open(fileName);
        drawable = Drawable.createFromStream(inputStream, null);
        inputStream.close();
      } catch (Throwable e1) {
        Log.e(TAG, "Impossibile caricare l'asset: " + fileName, e1);
        throw new RuntimeException(e1);
      }

    } catch (IOException e) {
      // Missing or unreadable assets are logged with the file name, then rethrown as unchecked.
      Log.e(TAG, "Impossibile caricare l'asset: " + fileName, e);
      throw new RuntimeException(e);
    }
    return drawable;
  }

  /**
   * Per estrarre una bitmap da un asset
   */
  public Bitmap getBitmapFromAsset(Context context, String nomeFoto) {
    Bitmap bitmap;
    InputStream inputStream;

    try {
      inputStream = context.getAssets().open(nomeFoto);
      // decodeStream returns null when the data cannot be decoded, and that null is returned as
      // is.
      bitmap = BitmapFactory.decodeStream(inputStream);
      inputStream.close();

    } catch (OutOfMemoryError e) {
      // Prova a chiamare il garbage collector per liberare un po' di memoria, e riprova
      System.gc();

      try {
        inputStream = context.getAssets().open(nomeFoto);
        bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
      } catch (Throwable e1) {
        Log.e(TAG, "Impossibile caricare l'asset: " + nomeFoto, e1);
        throw new RuntimeException(e1);
      }

    } catch (IOException e) {
      Log.e(TAG, "Impossibile caricare l'asset: " + nomeFoto, e);
      throw new RuntimeException(e);
    }
    return bitmap;
  }
}

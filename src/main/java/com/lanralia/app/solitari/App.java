/*
 * Holds the app-wide SharedPreferences and the Room database behind one lazily created,
 * synchronized singleton, so every caller shares the same handles. The context from the first
 * getInstance call builds both; later contexts are ignored.
 */
package com.lanralia.app.solitari;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.lanralia.app.solitari.app.AppDatabase;

public class App {
  private static final String APP_PREFERENCES_NAME = "APP_PREFERENCES";//nome file dove salvo le properties dell'applicazione
  public static final String BOOL_PROP_WELCOME_SEEN = "WELCOME_SEEN";//properties booleane disponibili

  private final AppDatabase database;
  private final SharedPreferences appPreferences;
  private static App instance;

  private App(Context applicationContext) {
    appPreferences = applicationContext.getSharedPreferences(APP_PREFERENCES_NAME, Context.MODE_PRIVATE);
    // Database "solitaire-db" allows queries on the main thread, so callers may run DAO calls
    // directly from UI code.
    database = Room.databaseBuilder(applicationContext,
        AppDatabase.class, "solitaire-db").allowMainThreadQueries().build();
  }

  public AppDatabase getDatabase() {
    return database;
  }

  public boolean isBooleanPropChecked(String propertyName) {
    // An unset property reads as false.
    return appPreferences.getBoolean(propertyName, false);
  }

  public void checkBooleanProp(String propertyName) {
    SharedPreferences.Editor editor = appPreferences.edit();
    editor.putBoolean(propertyName, true);
    // apply updates the in-memory value at once and writes to disk in the background.
    editor.apply();
  }

  public void uncheckBooleanProp(String propertyName) {
    SharedPreferences.Editor editor = appPreferences.edit();
    editor.putBoolean(propertyName, false);
    editor.apply();
  }

  public SharedPreferences getAppPreferences() {
    return appPreferences;
  }

  public static synchronized App getInstance(Context applicationContext) {
    if (instance == null) instance = new App(applicationContext);
    return instance;
  }
}

package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;

import com.lanralia.app.solitari.R;

/**
 * Plays the game's short sound effects through one SoundPool and, for end-of-game events, vibrates
 * the device. caricaSuoni creates the singleton once, and every static suona method dereferences
 * it, so caricaSuoni must run first. Samples load lazily: the first request for a sound only
 * starts an asynchronous load, and the load listener plays the sample when it is ready. Later
 * requests play the cached sample id. Each method reads the audio and vibration settings from Pref
 * at call time, so Pref must be loaded too.
 */
public class Suoni {

    private static Suoni instance = null;

    private final int PRIORITY = 1;

    /**
     * Maps a raw resource id to its SoundPool sample id; an entry appears on the first request for
     * that sound.
     */
    private final SparseArray<Integer> suoni = new SparseArray<>();

    /**
     * Its length of ten sets MAX_STREAMS, so all ten effects can sound at the same time.
     */
    private final int[] suonoResIDs = {
            //0
            R.raw.click,
            //1
            R.raw.flip_carta,
            // 2
            R.raw.flip_carta_mazzo,
            //3
            R.raw.deposita_carta,
            //4
            R.raw.gira_mazzo,
            //5
            R.raw.rimuovi_carta,
            //6
            R.raw.solitario_riuscito,
            //7
            R.raw.solitario_non_riuscito,
            //8
            R.raw.undo,
            //9
            R.raw.completa_solitario
    };

    private final int MAX_STREAMS = suonoResIDs.length;

    private final float volume;

    private final Context context;
    private final SoundPool sound;
    private final Vibrator vibrazione;
    private final AudioManager am;
    public static void caricaSuoni(Context context) {
        if (instance == null) {
            instance = new Suoni(context);
        }
    }

    private Suoni(Context context) {
        // The application context lives as long as the process and is kept for later calls to
        // sound.load.
        this.context = context.getApplicationContext();
        vibrazione = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE); // per capire come impostare il volume
        // Ratio of current to maximum music volume, e.g. 6 of 15 gives 0.4; it is computed once,
        // so later system volume changes do not affect it.
        volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // simile a quello di sistema
        SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
        soundPoolBuilder.setMaxStreams(MAX_STREAMS);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPoolBuilder.setAudioAttributes(attributes);
        sound = soundPoolBuilder.build();
        sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the load succeeded; the listener plays each newly loaded sample
                // at once, which is how a first request is heard.
                if (status == 0) {
                    soundPool.play(sampleId, volume, volume, Suoni.this.PRIORITY, 0, 1f);
                }
            }
        });
    }

    private void play(int id) {
        int soundID = suoni.get(id) != null
                ? suoni.get(id)
                : -1;
        if (soundID == -1) { //suono non ancora in memoria, lo memorizzo ora
            // il caricamento è asincrono, il suono viene riprodotto al termine
            int newID = sound.load(context, id, PRIORITY);
            // The sample id is stored before loading ends, so a second request arriving earlier
            // goes to sound.play instead of starting another load.
            suoni.put(id, newID);
        } else {
            // Loop 0 plays the sample once and rate 1f plays it at normal speed.
            sound.play(soundID, volume, volume, PRIORITY, 0, 1f);
        }
    }

    public static void suonaFlipCartaMazzo() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.flip_carta_mazzo);
        }
    }

    public static void suonaFlipCarta() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.flip_carta);
        }
    }


    public static void suonaCompletaSolitario() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.completa_solitario);
        }
        if (Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA)) {
            // Waits 0 ms, vibrates 200 ms, pauses 50 ms, then vibrates 200 ms; repeat index -1
            // plays the pattern once.
            long[] pattern = {0, 200, 50, 200};
            instance.vibrazione.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }

    public static void suonaVittoria() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.solitario_riuscito);
        }
        if (Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA)) {
            long[] pattern = {0, 200, 50, 200};
            instance.vibrazione.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }

    public static void suonaSconfitta() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.solitario_non_riuscito);
        }
        if (Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA)) {
            // A single 200 ms pulse with no repeat.
            long[] pattern = {0, 200, 0};
            instance.vibrazione.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }

    public static void suonaDepositaCarta() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.deposita_carta);
        }
    }

    public static void suonaRimuoviCarta() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.rimuovi_carta);
        }
    }

    public static void suonaGiraMazzo() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.gira_mazzo);
        }
    }

    public static void suonaClick() {
        // The click also requires canPlay, so it sounds only on Android O and earlier.
        if (Pref.audioAbilitato() && canPlay()) {
            instance.play(R.raw.click);
        }
    }

    public static void suonaAnnullaUltimaMossa() {
        if (Pref.audioAbilitato()) {
            instance.play(R.raw.undo);
        }
    }

    private static boolean canPlay() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.O;
    }
}

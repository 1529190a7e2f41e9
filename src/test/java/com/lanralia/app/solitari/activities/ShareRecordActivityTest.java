/*
 * Opens the share-record screen with a game and a Record in its intent, then checks the value, the
 * description, the game name and the icon it shows. It also checks that sharing starts a chooser
 * around an image intent with a content URI, and that a special record shows its special text
 * instead of its value.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.v4.risorse.AllRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class ShareRecordActivityTest {

    /** Opens the screen as the stats screen's share button does. */
    private static ShareRecordActivity apri(Solitario solitario, Record record) {
        // The extras use the keys "solitario" and "record"; the cast picks the Serializable
        // overload for the game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRecordActivity.class)
                .putExtra("solitario", (Serializable) solitario).putExtra("record", record);
        ShareRecordActivity a = Robolectric.buildActivity(ShareRecordActivity.class, intent).setup().get();
        // Idling runs the work the screen posts while it fills its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String testo(ShareRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordWithTheGameIconAndSharesItsPictureThroughTheChooser() {
        AllRes.loadAll(RuntimeEnvironment.getApplication());
        Solitario klondike = SolitariManager.getInstance(RuntimeEnvironment.getApplication()).getSolitario("klondike");
        // A fewest-moves record's value "85" is shown unchanged in immagine_record.
        ShareRecordActivity a = apri(klondike, new Record("85", Record.TipoRecord.PARTITA_CON_MENO_MOSSE));
        assertEquals("85", testo(a, R.id.immagine_record));
        assertEquals(a.getString(R.string.vinta_meno_mosse), testo(a, R.id.descrizione_record_text));
        assertEquals(a.getString(R.string.share_record_solitaire_name, klondike.getLabel()), testo(a, R.id.desc_solitario_tv));
        assertNotNull(((ImageView) a.findViewById(R.id.icona_solitario_iv)).getDrawable());

        a.findViewById(R.id.condividi_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", invio.getType());
        Uri immagine = invio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", immagine.getScheme());

        // a special win shows "Special" and what the game counts as special
        a = apri(klondike, new Record("1", Record.TipoRecord.PARTITA_SPECIALE));
        // For a special record, the value "1" is not shown; the speciale string takes its place.
        assertEquals(a.getString(R.string.speciale), testo(a, R.id.immagine_record));
        assertEquals(AssetsManager.getInstance().getRecordSpeciale(a, klondike.getNomiRisorsa()), testo(a, R.id.descrizione_record_text));
        ((ViewGroup) a.findViewById(R.id.close)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}

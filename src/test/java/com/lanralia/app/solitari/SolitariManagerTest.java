/*
 * Checks, after AllRes.loadAll, that every game the manager lists has an icon and a non-empty
 * label, and that no two games share the same resource name.
 */
package com.lanralia.app.solitari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.lanralia.app.solitari.v4.risorse.AllRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SolitariManagerTest {

    @Test
    public void theCatalogueHasAnIconAndALabelForEveryGame() {
        Context context = RuntimeEnvironment.getApplication();
        AllRes.loadAll(context);
        SolitariManager manager = SolitariManager.getInstance(context);
        // The set keeps each name once, so the size check after the loop fails when two games
        // share one: three games with two sharing a name give a set of two, not three.
        Set<String> chiavi = new HashSet<>();
        for (Solitario solitario : manager.getSolitari()) {
            String nome = solitario.getNomiRisorsa();
            chiavi.add(nome);
            assertNotNull(nome, manager.getIconaSolitario(solitario));
            assertNotNull(nome, solitario.getLabel());
            assertFalse(nome, solitario.getLabel().isEmpty());
        }
        // each game has a key of its own, for its assets and its preferences
        assertEquals(manager.getSolitari().size(), chiavi.size());
    }
}

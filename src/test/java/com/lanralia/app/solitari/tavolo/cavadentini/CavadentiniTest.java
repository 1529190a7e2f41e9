/*
 * Runs Cavadenti's shared table test with the Cavadentini activity, which must follow the same
 * deal and rules.
 */
package com.lanralia.app.solitari.tavolo.cavadentini;

import com.lanralia.app.solitari.tavolo.cavadenti.CavadentiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CavadentiniTest {

    @Test
    public void playsOnCavadentiTableAndRules() {
        CavadentiTest.gioca(CavadentiniActivity.class);
    }
}

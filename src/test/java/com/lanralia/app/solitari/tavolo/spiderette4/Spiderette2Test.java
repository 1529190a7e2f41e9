/*
 * Runs the shared Spiderette1Test.gioca game on the Spiderette2 table, whose deck must hold
 * exactly two suits.
 */
package com.lanralia.app.solitari.tavolo.spiderette4;

import com.lanralia.app.solitari.tavolo.spiderette1.Spiderette1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Spiderette2Test {

    @Test
    public void playsLikeSpiderette1WithTwoSuits() throws Exception {
        Spiderette1Test.gioca(Spiderette2Activity.class, 2);
    }
}

/*
 * Static hook that takes the game activity and branches on whether the application reports debug
 * mode or, failing that, test mode.
 */
package com.lanralia.app.solitari.utils;

import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;

public class AzioniOnTest {

    public static void onTestSolitario(final SolitarioV4Activity solitarioV4Activity) {

        if (SolitariApplication.isInDebugMode())
            ;
        else if (SolitariApplication.isInTestMode())
            ;
    }
}

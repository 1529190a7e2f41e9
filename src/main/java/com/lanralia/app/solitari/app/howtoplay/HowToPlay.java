/*
 * Turns a properties-format text of solitaire instructions into six fixed sections: aim,
 * distributions, tableau, rules, deck and mode. The constructor parses the whole text once with
 * java.util.Properties. Any section that is missing, or every section if loading throws an
 * IOException, gets the caller's notAvailable string instead. After that the object is read-only,
 * and each getter returns either a parsed value or that placeholder, never null.
 */
package com.lanralia.app.solitari.app.howtoplay;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class HowToPlay {
    /**
     * Keys expected in the text, as in "AIM=..." lines; matching is case-sensitive.
     */
    public static final String AIM = "AIM";
    public static final String DIST = "DIST";
    public static final String DECK = "DECK";
    public static final String TABLEAU = "TABLEAU";
    public static final String RULES = "RULES";
    public static final String MODE = "MODE";
    private final String aim;
    private final String distributions;
    private final String tableau;
    private final String rules;
    private final String deck;
    private final String mode;

    public HowToPlay(String data, String notAvailable) {
        Properties prop = new Properties();
        try {
            prop.load(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (IOException e) {
            Log.e("HowToPlay", "Errore", e);
            // Fills every key with the placeholder; the null checks below give the same result for
            // any key left absent.
            prop.put(AIM, notAvailable);
            prop.put(DIST, notAvailable);
            prop.put(TABLEAU, notAvailable);
            prop.put(RULES, notAvailable);
            prop.put(DECK, notAvailable);
            prop.put(MODE, notAvailable);
        }

        aim = (prop.getProperty(AIM) != null ?
                prop.getProperty(AIM) :
                notAvailable);
        distributions = (prop.getProperty(DIST) != null ?
                prop.getProperty(DIST) :
                notAvailable);
        tableau = (prop.getProperty(TABLEAU) != null ?
                prop.getProperty(TABLEAU) :
                notAvailable);
        rules = (prop.getProperty(RULES) != null ?
                prop.getProperty(RULES) :
                notAvailable);
        deck = (prop.getProperty(DECK) != null ?
                prop.getProperty(DECK) :
                notAvailable);
        mode = (prop.getProperty(MODE) != null ?
                prop.getProperty(MODE) :
                notAvailable);
    }

    public String getAim() {
        return aim;
    }

    public String getDistributions() {
        return distributions;
    }

    public String getTableau() {
        return tableau;
    }

    public String getRules() {
        return rules;
    }

    public String getDeck() {
        return deck;
    }

    public String getMode() {
        return mode;
    }
}

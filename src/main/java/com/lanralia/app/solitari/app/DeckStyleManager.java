/*
 * Defines the fixed set of card deck styles and two deck types, each listing the styles it offers
 * and a default. A style is a private constant holding a string resource and a file-system name.
 * Callers reach styles through a DeckType's list or through fromFsName. Because no other instances
 * can exist, the static checks compare styles with ==.
 */
package com.lanralia.app.solitari.app;

import com.lanralia.app.solitari.R;

import java.util.Arrays;
import java.util.List;

public class DeckStyleManager {

    /**
     * True only for the two French styles. hasDeckStyleFrenchSuits applies the same test, so the
     * two methods give the same answer for every style.
     */
    public static boolean isDeckStyleWider(DeckStyle deckStyle) {
        return deckStyle == DeckStyle.FRANCESI_CLASSICHE || deckStyle == DeckStyle.FRANCESI_LIGHT;
    }

    public static boolean hasDeckStyleFrenchSuits(DeckStyle deckStyle) {
        return deckStyle == DeckStyle.FRANCESI_CLASSICHE || deckStyle == DeckStyle.FRANCESI_LIGHT;
    }

    /**
     * Searches ALL in order for an exact, case-sensitive name match. An unknown name, or null,
     * throws a RuntimeException instead of returning a fallback.
     */
    public static DeckStyle fromFsName(String cardSkin) {
        for (DeckStyle c : DeckStyle.ALL) {
            if (c.getFsName().equals(cardSkin)) return c;
        }
        throw new RuntimeException("Deck style " + cardSkin + " non trovato!");
    }

    public static class DeckType {
        /**
         * The Italian type lists all seven styles, the French ones included, and defaults to
         * piacentine.
         */
        public static final DeckType ITALIAN = new DeckType(R.string.app_home_solitaire_card_type_italian, Arrays.asList(DeckStyle.PIACENTINE, DeckStyle.ROMAGNOLE, DeckStyle.NAPOLETANE, DeckStyle.SICILIANE, DeckStyle.GENERICHE, DeckStyle.FRANCESI_CLASSICHE, DeckStyle.FRANCESI_LIGHT), DeckStyle.PIACENTINE);
        /**
         * The French type offers only the two French styles and defaults to the classic one.
         */
        public static final DeckType FRENCH = new DeckType(R.string.app_home_solitaire_card_type_french, Arrays.asList(DeckStyle.FRANCESI_CLASSICHE, DeckStyle.FRANCESI_LIGHT), DeckStyle.FRANCESI_CLASSICHE);

        private final int stringResId;
        private final List<DeckStyle> supportedStyles;
        private final DeckStyle defaultDeckStyle;

        private DeckType(int stringResId, List<DeckStyle> supportedStyles, DeckStyle defaultDeckStyle) {
            this.stringResId = stringResId;
            this.supportedStyles = supportedStyles;
            this.defaultDeckStyle = defaultDeckStyle;
        }

        public List<DeckStyle> getSupportedStyles() {
            return supportedStyles;
        }

        public DeckStyle getDefaultDeckStyle() {
            return defaultDeckStyle;
        }
    }

    public static class DeckStyle {
        private static final DeckStyle PIACENTINE = new DeckStyle(R.string.piacentine, "piacentine");
        private static final DeckStyle ROMAGNOLE = new DeckStyle(R.string.romagnole, "romagnole");
        private static final DeckStyle NAPOLETANE = new DeckStyle(R.string.napoletane, "napoletane");
        private static final DeckStyle SICILIANE = new DeckStyle(R.string.siciliane, "siciliane");
        private static final DeckStyle GENERICHE = new DeckStyle(R.string.generiche, "generiche");

        private static final DeckStyle FRANCESI_CLASSICHE = new DeckStyle(R.string.francesi_classiche, "francesi_classiche");
        private static final DeckStyle FRANCESI_LIGHT = new DeckStyle(R.string.francesi_light, "francesi_light");

        /**
         * fromFsName searches this array, so a style missing from it can never be found by name.
         */
        private static final DeckStyle[] ALL = new DeckStyle[]{PIACENTINE, ROMAGNOLE, NAPOLETANE, SICILIANE, GENERICHE, FRANCESI_CLASSICHE, FRANCESI_LIGHT};

        private final int stringResId;
        private final String fsName;

        private DeckStyle(int stringResId, String fsName) {
            this.stringResId = stringResId;
            this.fsName = fsName;
        }

        public String getFsName() {
            return fsName;
        }

        public int getStringResId() {
            return stringResId;
        }
    }
}

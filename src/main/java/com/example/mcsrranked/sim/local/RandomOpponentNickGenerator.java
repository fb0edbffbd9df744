/*
 * Builds random nicknames for simulated opponents. generate draws 0–99 to choose a style:
 * adjective+noun joined directly (30%), noun+noun joined directly (20%), adjective_noun with an
 * underscore (15%), capitalized adjective+noun (13%), a procedural three-syllable name (12%) or a
 * preset handle (10%). It then has a 6% chance to swap one inner letter for a digit, and it
 * finally trims the result to 16 characters. All randomness comes from the caller's Random, so a
 * Random with the same seed gives the same sequence of nicknames.
 */
package com.example.mcsrranked.sim.local;

import java.util.Locale;
import java.util.Random;

/**
 * Random opponent nick source.
 * <p>
 * Uses multiple styles for stronger diversity: word combos, procedural names, and preset handles.
 * </p>
 */
public final class RandomOpponentNickGenerator {
    private static final String[] ADJECTIVES = {
            "misty", "pale", "quiet", "late", "still", "dim", "soft", "bare", "wild", "fair",
            "deep", "grey", "rust", "amber", "slate", "drift", "hollow", "ivory", "dusk", "pine",
            "coral", "mossy", "frosty", "windy", "shady", "crisp", "bleak", "calm", "drowsy", "keen"
    };
    private static final String[] NOUNS = {
            "finch", "lynx", "reed", "moor", "fen", "cove", "ridge", "brook", "grove", "heron",
            "sparrow", "willow", "thistle", "canyon", "harbor", "summit", "ripple", "cedar", "birch", "orchid",
            "badger", "otter", "spruce", "granite", "meadow", "lagoon", "comet", "velvet", "lantern", "compass"
    };
    private static final String[] HANDLES = {
            "vorthal", "cimren", "kelvorn", "sylthen", "dovnar", "fenlark", "torvyn", "ashwick", "rimwald", "noru",
            "belka", "minsato", "kazehara", "yulen", "corveth", "halven", "morrick", "seldra", "tovren", "wynlex",
            "braskel", "orven", "nelwick", "tamsor"
    };
    /**
     * The procedural parts give 20 × 13 × 14 = 3640 syllable combinations before capitalization.
     */
    private static final String[] SYLLABLE_STARTS = {
            "tor", "vel", "mar", "lun", "kor", "syl", "ren", "ash", "nor", "bel",
            "cim", "dov", "fen", "hal", "wyn", "sel", "mor", "cor", "tam", "riv"
    };
    private static final String[] SYLLABLE_MIDS = {
            "a", "i", "o", "e", "en", "ar", "el", "iv", "or", "un", "al", "is", "an"
    };
    private static final String[] SYLLABLE_ENDS = {
            "is", "en", "or", "us", "ix", "on", "el", "ak", "eth", "yn", "ra", "den", "wick", "ven"
    };

    private RandomOpponentNickGenerator() {
    }

    public static String generate(Random random) {
        // The thresholds below are cumulative, so mode 0–29, 30–49, 50–64, 65–77, 78–89 and 90–99
        // give bands of 30, 20, 15, 13, 12 and 10 out of 100.
        int mode = random.nextInt(100);
        String nick;
        if (mode < 30) {
            nick = joinWords(random, pick(random, ADJECTIVES), pick(random, NOUNS), JoinStyle.CONCAT);
        } else if (mode < 50) {
            nick = joinWords(random, pick(random, NOUNS), pick(random, NOUNS), JoinStyle.CONCAT);
        } else if (mode < 65) {
            nick = joinWords(random, pick(random, ADJECTIVES), pick(random, NOUNS), JoinStyle.UNDERSCORE);
        } else if (mode < 78) {
            nick = joinWords(random, pick(random, ADJECTIVES), pick(random, NOUNS), JoinStyle.CAPITALIZED);
        } else if (mode < 90) {
            nick = procedural(random);
        } else {
            nick = pick(random, HANDLES);
        }
        // This is a separate draw, so any style can get the substitution; values 0–5 pass, which
        // is 6 in 100.
        if (random.nextInt(100) < 6) {
            nick = applyRareLeet(random, nick);
        }
        // With the current lists the longest possible result is 14 characters (for example
        // "sparrow" + "thistle"), so the 16-character cut only takes effect if longer entries are
        // added.
        return trimToMinecraftLimit(nick);
    }

    private enum JoinStyle {
        CONCAT,
        UNDERSCORE,
        CAPITALIZED
    }

    /**
     * The Random is used only by the CONCAT style, so the UNDERSCORE and CAPITALIZED styles
     * consume no extra values.
     */
    private static String joinWords(Random random, String left, String right, JoinStyle style) {
        return switch (style) {
            case UNDERSCORE -> left + "_" + right;
            case CAPITALIZED -> capitalize(left) + capitalize(right);
            // For example, "misty" and "finch" become "Mistyfinch" or "mistyfinch" with equal
            // chance.
            case CONCAT -> random.nextBoolean() ? capitalize(left) + right : left + right;
        };
    }

    private static String procedural(Random random) {
        // For example, "tor" + "a" + "wick" gives "torawick", which is then capitalized or left
        // lowercase at random.
        String value = pick(random, SYLLABLE_STARTS)
                + pick(random, SYLLABLE_MIDS)
                + pick(random, SYLLABLE_ENDS);
        return random.nextBoolean() ? value : capitalize(value);
    }

    private static String applyRareLeet(Random random, String nick) {
        if (nick.length() < 4) {
            return nick;
        }
        // The index falls in 1..length-2, so the first and last characters are never replaced; for
        // "finchreed" (length 9) the index is 1..7.
        int index = 1 + random.nextInt(nick.length() - 2);
        char value = nick.charAt(index);
        char replacement = switch (value) {
            case 'e', 'E' -> '3';
            case 'o', 'O' -> '0';
            case 'a', 'A' -> '4';
            default -> value;
        };
        // If the chosen character is not e, o or a, the nick comes back unchanged, so fewer than
        // 6% of nicks actually change.
        if (replacement == value) {
            return nick;
        }
        return nick.substring(0, index) + replacement + nick.substring(index + 1);
    }

    private static String pick(Random random, String[] values) {
        return values[random.nextInt(values.length)];
    }

    private static String capitalize(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        // Locale.ROOT keeps the uppercase mapping independent of the default locale.
        return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
    }

    private static String trimToMinecraftLimit(String nick) {
        // A null input yields the fixed fallback "rival" instead of failing.
        if (nick == null) {
            return "rival";
        }
        String trimmed = nick.trim();
        if (trimmed.length() <= 16) {
            return trimmed;
        }
        return trimmed.substring(0, 16);
    }
}

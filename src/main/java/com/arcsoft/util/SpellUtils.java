/*
 * Turns names into plain ASCII spellings through one lazily built ICU transliterator: getFullSpell
 * converts the whole name at once, while getFirstSpell converts each character alone and keeps its
 * first letter.
 */
package com.arcsoft.util;

import android.icu.text.Transliterator;

/**
 * Latin spelling (pinyin) of names, for sorting and search.
 */
public class SpellUtils {
    private static Transliterator transliterator;

    /**
     * The lock covers both creating and using the one shared instance, so concurrent callers run
     * one at a time.
     */
    private static synchronized String toLatin(String text) {
        if (transliterator == null)
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return transliterator.transliterate(text);
    }

    /**
     * The spelling of the whole name without spaces, for example "zhangsan".
     */
    public static String getFullSpell(String name) {
        if (name == null)
            return "";
        // The spaces that the transliteration puts between syllables are dropped.
        return toLatin(name).replace(" ", "");
    }

    /**
     * The first letter of each character's spelling, for example "zs".
     */
    public static String getFirstSpell(String name) {
        if (name == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            // Each code point is converted alone, so a character outside the BMP is taken whole;
            // one that converts to blank text adds nothing, and Latin letters and digits pass
            // through as themselves.
            String latin = toLatin(new String(Character.toChars(cp))).trim();
            if (latin.length() > 0)
                sb.append(latin.charAt(0));
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}

/*
 * Turns a name into a compact lower-case ASCII key through ICU's Han-Latin then Latin-ASCII
 * transforms, with spaces removed; a null name gives "".
 */
package com.privarex.videolib.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

/** The spelling a contact name sorts by: Chinese characters as pinyin, in lower case. */
public class NameSpellHelper {
    private static NameSpellHelper instance;
    private Transliterator toLatin;

    public static synchronized NameSpellHelper getInstance() {
        if (instance == null) instance = new NameSpellHelper();
        return instance;
    }

    public String getNameSpell(Context context, String name) {
        if (name == null) return "";
        if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        // For 张三 the transforms give "zhāng sān", then "zhang san", and the result is "zhangsan".
        return toLatin.transliterate(name).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}

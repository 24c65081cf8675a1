// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not served): Chinese characters to pinyin. Each
// Chinese character becomes its pinyin in capitals without tones (its most common reading, through the platform's
// ICU "Han-Latin" transliterator, Android 10+); any other character is kept as it is. Where the platform has no
// such transliterator the Chinese characters are kept unchanged too.
package com.github.promeg.pinyinhelper;

import java.util.Locale;

public class Pinyin {

    private static Object transliterator;
    private static boolean unavailable;

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String latin = transliterate(String.valueOf(c));
        return latin == null ? String.valueOf(c) : latin.trim().toUpperCase(Locale.ROOT);
    }

    /** Each character's pinyin (or the character itself), joined with separator. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(toPinyin(str.charAt(i)));
        }
        return out.toString();
    }

    private static synchronized String transliterate(String text) {
        if (unavailable) {
            return null;
        }
        try {
            if (transliterator == null) {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return ((android.icu.text.Transliterator) transliterator).transliterate(text);
        } catch (Throwable e) {
            unavailable = true;
            return null;
        }
    }
}

package app.util;

import android.text.TextUtils;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String format(String template, Object... args) {
        return String.format(template, args);
    }

    /**
     * The parts' text joined with single spaces.
     */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(Object... parts) {
        return join(parts);
    }

    /**
     * E.g. "at least" 4 "characters": the message parts around the limit, joined with spaces.
     */
    public static String formatWithLimit(String before, int limit, String after) {
        return join(before, limit, after);
    }

    /**
     * E.g. "2 files (1 MB)".
     */
    public static String formatAttachments(int count, String label, String totalSize) {
        return count + " " + label + " (" + totalSize + ")";
    }

    /**
     * The text without accents and marks (e.g. "é" -> "e"), for matching typed queries.
     */
    public static String removeAccents(String text) {
        if (text == null) return null;
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}+", "");
    }

    public static String normalize(String text) {
        return removeAccents(text);
    }
}

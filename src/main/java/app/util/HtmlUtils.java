package app.util;

import java.util.regex.Pattern;

public class HtmlUtils {

    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?>");

    /**
     * True when the text holds at least one HTML tag, e.g. "<p>" or "<br/>".
     */
    public static boolean isHtml(String text) {
        return text != null && TAG.matcher(text).find();
    }
}

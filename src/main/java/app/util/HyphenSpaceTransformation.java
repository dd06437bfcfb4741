/*
 * Display-only transformation that shows '-' and ' ' as their non-breaking forms (U+2011, U+00A0),
 * so text views do not wrap lines at hyphens or spaces. The underlying text is unchanged, and one
 * shared instance serves all views.
 */
package app.util;

import android.text.method.ReplacementTransformationMethod;

public class HyphenSpaceTransformation extends ReplacementTransformationMethod {

    private static HyphenSpaceTransformation instance;
    private static char[] hyphenChars = {'-', '\u2011'};
    private static char[] spaceChars = {' ', '\u00A0'};
    /**
     * These two arrays pair by index: entry i of normalChars is displayed as entry i of
     * nonBreakingChars.
     */
    private static char[] normalChars = {hyphenChars[0], spaceChars[0]};
    private static char[] nonBreakingChars = {hyphenChars[1], spaceChars[1]};

    public static HyphenSpaceTransformation getInstance() {
        if (instance == null) {
            instance = new HyphenSpaceTransformation();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return normalChars;
    }

    @Override
    protected char[] getReplacement() {
        return nonBreakingChars;
    }

    private HyphenSpaceTransformation () {

    }
}

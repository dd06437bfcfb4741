/*
 * Tokenizes the whole line once in the constructor, storing every token in a list; hasNext and
 * next then walk that list by index. For example, a = "x\"y" gives the tokens a, = and x"y.
 */
package app.mime;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a key=value line of a .mime.types file into tokens: words, quoted strings (without their
 * quotes) and each '=' on its own.
 */
public class MimeHeaderParser {

    private final List<String> tokens = new ArrayList<>();
    private int index;

    public MimeHeaderParser(String line) {
        int i = 0;
        int length = line.length();
        while (i < length) {
            char ch = line.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '=') {
                tokens.add("=");
                i++;
            } else if (ch == '"') {
                StringBuilder value = new StringBuilder();
                // A backslash takes the next character literally. An unclosed quote takes the rest
                // of the line, and a backslash at the very end is kept as is.
                for (i++; i < length && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < length) {
                        i++;
                    }
                    value.append(line.charAt(i));
                }
                tokens.add(value.toString());
                // Steps past the closing quote; when none exists, i passes length and the loop
                // ends.
                i++;
            } else {
                int start = i;
                while (i < length && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '=') {
                    i++;
                }
                tokens.add(line.substring(start, i));
            }
        }
    }

    public boolean hasNext() {
        return index < tokens.size();
    }

    /**
     * Past the last token, get throws IndexOutOfBoundsException, so call hasNext first.
     */
    public String next() {
        return tokens.get(index++);
    }
}

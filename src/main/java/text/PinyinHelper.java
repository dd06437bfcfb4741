package text;

import java.nio.charset.Charset;
import java.text.Normalizer;

/**
 * Section letter of a name: its first Latin letter (accents dropped), or the pinyin initial of a
 * first Chinese character; "#" for anything else.
 */
public class PinyinHelper {

    /**
     * GB2312 area/position codes where each pinyin initial starts (the last entry ends the table).
     */
    private static final int[] GB2312_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String GB2312_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String getInitial(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        String first = name.trim().substring(0, 1);
        char c = Normalizer.normalize(first, Normalizer.Form.NFD).charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        byte[] bytes = first.getBytes(Charset.forName("GB2312"));
        if (bytes.length == 2) {
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < GB2312_LETTERS.length(); i++) {
                if (code >= GB2312_STARTS[i] && code < GB2312_STARTS[i + 1]) {
                    return String.valueOf(GB2312_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }
}

package app.util.core;

/**
 * Counts the UTF-8 encoded length of a string.
 */
public class Utf8Length {

    /**
     * Sums per-code-point sizes: 1 for ASCII, 2 up to 0x7FF, 3 up to 0xFFFF, 4 above. For example, "aé中" gives 6. Null
     * input throws.
     */
    public static int utf8Length(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); ) {
            int ch = str.codePointAt(i);
            i += Character.charCount(ch);
            if (ch >= 0x00000000 && ch <= 0x0000007F) {
                count++;
            } else if (0x00000080 <= ch && ch <= 0x000007FF) {
                count += 2;
            } else if (0x00000800 <= ch && ch <= 0x0000FFFF) {
                count += 3;
            } else if (0x00010000 <= ch && ch <= 0x001FFFFF) {
                count += 4;
            } else if (0x00200000 < ch && ch <= 0x03FFFFFF) {
                count += 5;
            } else if (0x04000000 < ch && ch <= 0x7FFFFFFF) {
                count += 6;
            }
        }
        return count;
    }
}

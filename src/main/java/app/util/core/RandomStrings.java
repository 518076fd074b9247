package app.util.core;

public class RandomStrings {

    /**
     * 16 random characters from 0-9 and A-Z; the first is never '0'.
     *
     * @return random characters.
     */
    public static char[] randomAlphaNumeric() {
        char[] c = new char[16];
        int rd = (int) (Math.random() * 36);
        // Redraws until nonzero, so the first character is one of 35 and never '0'. Each of the
        // rest is one of 36.
        while (rd == 0) {
            rd = (int) (Math.random() * 36);
        }
        c[0] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rd);
        for (int i = 1; i < 16; ++i) {
            rd = (int) (Math.random() * 36);
            c[i] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rd);
        }
        return c;
    }

    /**
     * 8 random digits; the first is never '0'.
     *
     * @return random characters digit.
     */
    public static char[] randomDigits() {
        char[] c = new char[8];
        int rd = (int) (Math.random() * 10);
        // Same rule for digits: the first is 1-9 and the other seven 0-9, so values span 10000000
        // to 99999999.
        while (rd == 0) {
            rd = (int) (Math.random() * 10);
        }
        c[0] = "0123456789".charAt(rd);
        for (int i = 1; i < 8; ++i) {
            rd = (int) (Math.random() * 10);
            c[i] = "0123456789".charAt(rd);
        }
        return c;
    }
}

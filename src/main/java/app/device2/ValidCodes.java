/*
 * Holds a fixed whitelist of string codes and filters input against it. The static block fills
 * codeMap once at class load, mapping each key to itself, so the map acts as a set and filterCode
 * is the lookup. codeMap is a public static field, so changes made to it elsewhere change what
 * filterCode accepts.
 */
package app.device2;

import java.util.HashMap;
import java.util.Map;

public class ValidCodes {

    public static Map<String, String> codeMap;

    static {
        // Keys are decimal strings with no leading zeros or spaces. The groups below are not in
        // numeric order. Numbers that are not listed, such as 1, 4 and 28, are rejected.
        codeMap = new HashMap<>();
        codeMap.put("2", "2");
        codeMap.put("3", "3");
        codeMap.put("5", "5");
        codeMap.put("6", "6");
        codeMap.put("7", "7");
        codeMap.put("8", "8");
        codeMap.put("9", "9");
        codeMap.put("10", "10");
        codeMap.put("11", "11");
        codeMap.put("12", "12");
        codeMap.put("13", "13");
        codeMap.put("14", "14");
        codeMap.put("15", "15");
        codeMap.put("16", "16");
        codeMap.put("17", "17");
        codeMap.put("18", "18");
        codeMap.put("19", "19");
        codeMap.put("20", "20");
        codeMap.put("21", "21");
        codeMap.put("22", "22");
        codeMap.put("23", "23");
        codeMap.put("29", "29");

        codeMap.put("33", "33");
        codeMap.put("34", "34");
        codeMap.put("36", "36");
        codeMap.put("37", "37");
        codeMap.put("38", "38");
        codeMap.put("41", "41");
        codeMap.put("42", "42");
        codeMap.put("48", "48");
        codeMap.put("49", "49");
        codeMap.put("50", "50");
        codeMap.put("53", "53");
        codeMap.put("54", "54");

        codeMap.put("56", "56");
        codeMap.put("57", "57");
        codeMap.put("64", "64");
        codeMap.put("65", "65");
        codeMap.put("66", "66");
        codeMap.put("67", "67");

        codeMap.put("24", "24");
        codeMap.put("26", "26");
        codeMap.put("39", "39");
        codeMap.put("25", "25");

        codeMap.put("30", "30");
        codeMap.put("35", "35");
        codeMap.put("40", "40");
        codeMap.put("43", "43");
        codeMap.put("44", "44");
        codeMap.put("45", "45");
        codeMap.put("58", "58");
    }

    /**
     * Matching is exact string equality: "5" returns "5", while "05", " 5" and "4" return null. A
     * null code returns null because the map holds no null key. The method returns the argument
     * itself, which equals the stored value.
     */
    public static String filterCode(String code) {
        String val = codeMap.get(code);
        if (val != null) {
            return code;
        } else {
            return null;
        }
    }
}

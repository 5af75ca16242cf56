package com.fenlero.driver.util;

/**
 * Text helpers for the addresses shown on screen.
 */
public class UtilText {

    /**
     * Lower-cases the whole text and upper-cases the first letter of each word, words being split
     * by whitespace: "AV. JAVIER  prado este" gives "Av. Javier  Prado Este". Null and empty
     * texts are returned as they are.
     */
    public static String capitalizeFully(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toLowerCase().toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toTitleCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }
}

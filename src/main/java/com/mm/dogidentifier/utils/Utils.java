package com.mm.dogidentifier.utils;

/**
 * Text helpers for the classifier's labels and scores.
 */
public class Utils {

    /** Turns digits of any script, such as Arabic-Indic, into ASCII digits. */
    public static String replaceNonstandardDigits(String input) {
        // Null in, null out.
        if (input == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // Character.isDigit is true for every Unicode decimal digit, and ASCII digits are
            // copied unchanged. For example '٣' has numeric value 3 and becomes '3'.
            if (Character.isDigit(ch) && !(ch >= '0' && ch <= '9')) {
                builder.append((char) ('0' + Character.getNumericValue(ch)));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /** Upper-cases the first letter, e.g. "german shepherd" becomes "German shepherd". */
    public static String convertFirstLetterToUpper(String input) {
        // Null and "" are returned as they are.
        if (input == null || input.isEmpty()) {
            return input;
        }
        // Only the first character changes, so "GERMAN" stays "GERMAN".
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }
}

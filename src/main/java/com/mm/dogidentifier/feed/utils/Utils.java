package com.mm.dogidentifier.feed.utils;

/**
 * Small text checks for the feed.
 */
public class Utils {

    /** Relative dates that read whole without " ago". */
    private static final String[] COMPLETE_DATE_WORDS = {"just now", "yesterday"};

    private Utils() {
    }

    /** Whether the text contains one of the relative dates that need no " ago". */
    public static boolean stringContainsItemFromArray(String inputString) {
        // This is a substring match, so longer text containing "just now" also counts. A null
        // input throws.
        for (String word : COMPLETE_DATE_WORDS) {
            if (inputString.contains(word)) {
                return true;
            }
        }
        return false;
    }
}

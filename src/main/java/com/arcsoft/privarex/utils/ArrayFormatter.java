/*
 * Joins a string array into one string with ", " after every element, including the last one. Null
 * or empty input returns an empty string.
 */
package com.arcsoft.privarex.utils;

public class ArrayFormatter {
    private static String TAG = "Function";

    public static String join(String[] arr) {
        String rs = "";
        if (arr != null && arr.length >= 1) {
            StringBuilder sb = new StringBuilder();
            int length = arr.length;

            for (int i = 0; i < length; ++i) {
                String x = arr[i];
                // A null element is appended as the text null, because string concatenation
                // converts it that way.
                sb.append(x + ", ");
            }

            rs = sb.toString();
        }

        return rs;
    }
}

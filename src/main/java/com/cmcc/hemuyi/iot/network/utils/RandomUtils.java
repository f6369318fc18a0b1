/*
 * Builds strings by drawing each character independently from a 62-character digit-and-letter
 * alphabet with SecureRandom.
 */
package com.cmcc.hemuyi.iot.network.utils;

import java.security.SecureRandom;

/**
 * Random strings for the requests to devices on the local network.
 */
public class RandomUtils {
    private static final String NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomNumbersAndLetters(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives an index from 0 to 61, so every character is equally likely; a
            // length of 0 gives an empty string.
            sb.append(NUMBERS_AND_LETTERS.charAt(RANDOM.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return sb.toString();
    }
}

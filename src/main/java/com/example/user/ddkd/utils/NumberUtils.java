/*
 * Each character is drawn uniformly with SecureRandom from 62 digits and letters. Length 0 gives
 * an empty string, and a negative length throws.
 */
package com.example.user.ddkd.utils;

import java.security.SecureRandom;

/**
 * Random strings, e.g. the client appid.
 */
public class NumberUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

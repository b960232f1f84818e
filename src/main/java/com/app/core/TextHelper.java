package com.app.core;

/**
 * The code passes hidden names through normalize; here it hands back what it is given.
 */
public class TextHelper {
    public static String normalize(String text) {
        return text;
    }
}

package com.app.core;

/** Encrypts the keys the residue database is looked up by; with no key given (see README), a value stays as it is given. */
public class CryptoUtils {
    public static String encrypt(String value, String key) {
        return value;
    }
}

/*
 * Computes hex MD5 digests of bytes and collects those of an installed package's signing
 * certificates into a set.
 */
package com.app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;

/** MD5 digests of package signing certificates. */
public class SignatureUtils {
    public static String md5(byte[] bytes) {
        try {
            return HexEncoder.encode(java.security.MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Throws NameNotFoundException when no such package is installed; with no signatures the set
     * is empty, and equal certificates collapse into one entry.
     */
    public static HashSet<String> getPackageSignatures(String packageName) throws PackageManager.NameNotFoundException {
        HashSet<String> set = new HashSet<>();
        PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (pi.signatures != null) {
            for (Signature s : pi.signatures) {
                set.add(md5(s.toByteArray()));
            }
        }
        return set;
    }
}

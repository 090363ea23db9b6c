package com.torrovio.post.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringHelper {

    /**
     * Checks if the first string and the second string are equal
     *
     * @param string1 The first string
     * @param string2 The second string
     * @return True if both strings are equal
     */
    public static boolean areEqual(String string1, String string2) {
        // Two nulls count as equal; a null and a non-null never do.
        return string1 == null ? string2 == null : string1.equals(string2);
    }

    /**
     * Checks if a given string is either null or white space
     *
     * @param value The string to check
     * @return True if the string is null or white space
     */
    public static boolean isNullOrWhiteSpace(String value) {
        // trim only strips characters up to U+0020, so other Unicode whitespace counts as content.
        return value == null || value.trim().equals("");
    }

    /**
     * Checks if a given string is either null or empty
     *
     * @param value The string to check
     * @return True if the string is null or empty
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Returns an empty array instead of throwing when MD5 is unavailable; callers should check the
     * length.
     */
    public static byte[] md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }
}

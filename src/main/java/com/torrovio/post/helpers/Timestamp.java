package com.torrovio.post.helpers;

import android.util.Base64;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This is basically a byte array that is always 8 bytes long. It can be compared to other
 * Timestamps (lexicographical) and converted to a string for transmission to the Ayuda API.
 */
public class Timestamp implements Comparable<Timestamp>, Serializable {

    /**
     * Always exactly 8 bytes; the constructor enforces this.
     */
    private final byte[] data;

    /**
     * Constructs an empty/zero Timestamp for use as a reference/default value
     */
    public Timestamp() {
        this(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
    }

    /**
     * Constructs a Timestamp from the given raw data
     *
     * @param data The raw data. Must be exactly 8 bytes in length.
     */
    public Timestamp(byte[] data)
    // throws NullPointerException, IllegalArgumentException
    {
        if (data == null) {
            throw new NullPointerException();
        }
        if (data.length != 8) {
            throw new IllegalArgumentException();
        }

        // Copied so later changes to the caller's array cannot alter this timestamp.
        this.data = Arrays.copyOf(data, 8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean first = true;
        for (byte b : this.data) {
            if (first) {
                first = false;
            }
            else {
                sb.append(',');
            }

            sb.append(b);
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(Timestamp other) {
        for (int i = 0; i < 8; ++i) {
            // Bytes are compared as unsigned values, so 0x80 through 0xFF sort above 0x7F.
            int diff = (this.data[i] & 0xFF) - (other.data[i] & 0xFF);
            if (diff < 0) {
                return -1;
            }
            else if (diff > 0) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Converts the timestamp from its raw data to a string that can be uploaded to the Ayuda API
     *
     * @return The string representative of the timestamp
     */
    public String toApiString() {
        // The null and empty checks can never fail given the constructor, so this always
        // Base64-encodes 8 bytes without line breaks.
        return (this.data != null && this.data.length > 0) ? Base64.encodeToString(this.data, Base64.NO_WRAP) : "";
    }
}

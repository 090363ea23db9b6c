/*
 * Holds one shared UUID constant whose two halves are both zero.
 */
package com.torrovio.post.helpers;

import java.util.UUID;

public class UUIDHelper {
    public static final UUID EMPTY_UUID = new UUID(0L, 0L);
}

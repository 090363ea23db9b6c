package com.torrovio.post.system;

import java.util.Collections;
import java.util.Comparator;

/**
 * An enumerated type that describes which direction an enumeration can be sorted by.
 *
 */
public enum SortDirection {

    /** Sorts from smallest to largest, lowest to highest, alphabetically a-z. */
    ASCENDING(1),

    /** Sorts from largest to smallest, highest to lowest, alphabetically z-a. */
    DESCENDING(2);

    /** Get the default {@link SortDirection}. */
    public static final SortDirection DEFAULT = SortDirection.ASCENDING;

    /** The integer code that identifies this enumerated type. */
    public final int code;

    /**
     * Initializes an {@link SortDirection} using the provided {@code code}.
     *
     * @param code The integer code that identifies this enumerated type.
     */
    SortDirection(final int code) {
        this.code = code;
    }

    /**
     * Returns a new {@link Comparator} that mutates the given {@link Comparator} to sort
     * based on the {@link SortDirection} used to invoke this method.
     *
     * @param comparator The original {@link Comparator}.
     * @param <T>        The type that is compared.
     * @return A mutated {@link Comparator} to sort based on the passed {@link SortDirection}.
     */
    public <T> Comparator<T> mutateOrder(final Comparator<T> comparator) {
        // Only DESCENDING changes the order; every other value, including ASCENDING, returns the
        // comparator unchanged.
        switch (this) {
            case DESCENDING:
                // Reversing the comparator flips every result, so elements that compare equal keep
                // comparing equal and a stable sort still keeps their original order.
                return Collections.reverseOrder(comparator);
            default:
                return comparator;
        }
    }

    /**
     * Gets the {@link SortDirection} from its code number.
     *
     * @param code The code number that identifies the {@link SortDirection}.
     * @return The {@link SortDirection} corresponding to that code number.
     */
    public static SortDirection fromCode(final int code) {
        // A linear scan is enough for two values; the codes must stay unique, or the first match
        // wins.
        for (final SortDirection sortDirection : values()) {
            if (sortDirection.code == code) {
                return sortDirection;
            }
        }
        // Unknown codes such as 0 or 3 give null here; callers that cannot handle null should use
        // fromCodeOrDefault.
        return null;
    }

    /**
     * Returns the {@link SortDirection} from its code number or the {@link #DEFAULT} if none
     * is found.
     *
     * @param code The code number that identifies the {@link SortDirection}.
     * @return The {@link SortDirection} corresponding to that code number.
     */
    public static SortDirection fromCodeOrDefault(final int code) {
        final SortDirection type = fromCode(code);
        // For example, fromCodeOrDefault(7) returns ASCENDING.
        return (type == null) ? DEFAULT : type;
    }
}

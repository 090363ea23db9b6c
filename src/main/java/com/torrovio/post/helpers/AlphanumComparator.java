/*
 * Orders strings so that runs of ASCII digits compare by numeric size and all other runs compare
 * as text, so "file2" sorts before "file10". compare walks both strings in step, cutting each into
 * chunks with getChunk, and returns at the first pair of chunks that differ. Arguments that are
 * not Strings compare as equal.
 */
package com.torrovio.post.helpers;

import java.util.Comparator;

public class AlphanumComparator implements Comparator
{
    /**
     * Returns the longest run starting at marker that is all digits or all non-digits, whichever
     * the first character is; marker must be below slength. For "ab12c", marker 0 gives "ab" and
     * marker 2 gives "12".
     */
    private final String getChunk(String s, int slength, int marker)
    {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c))
        {
            while (marker < slength)
            {
                c = s.charAt(marker);
                if (!isDigit(c))
                {
                    break;
                }
                chunk.append(c);
                marker++;
            }
        }
        else
        {
            while (marker < slength)
            {
                c = s.charAt(marker);
                if (isDigit(c))
                {
                    break;
                }
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    public int compare(Object o1, Object o2)
    {
        if (! (o1 instanceof String) || !(o2 instanceof String))
        {
            return 0;
        }
        String s1 = (String)o1;
        String s2 = (String)o2;

        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length)
        {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            // A chunk is a contiguous substring, so its length is exactly how far the marker
            // moves.
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            // A chunk that starts with a digit holds only digits, so this branch always compares
            // two whole numbers.
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0)))
            {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                // The longer digit run is the larger number: "100" against "99" gives 1. Leading
                // zeros add length, so "007" sorts after "7".
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0)
                {
                    for (int i = 0; i < thisChunkLength; i++)
                    {
                        // Runs of equal length are decided by their first differing digit: "12"
                        // against "19" gives '2' - '9' = -7.
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0)
                        {
                            return result;
                        }
                    }
                }
            }
            else
            {
                // A digit chunk against a text chunk, or two text chunks, fall back to
                // String.compareTo, which is case-sensitive.
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
            {
                return result;
            }
        }

        // Every compared chunk matched, so the shorter string comes first: "a1" against "a1b"
        // gives 2 - 3 = -1.
        return s1Length - s2Length;
    }

    private final boolean isDigit(char ch)
    {
        // Only the ASCII characters '0' to '9' count as digits; other Unicode digits are treated
        // as text.
        return ch >= 48 && ch <= 57;
    }
}

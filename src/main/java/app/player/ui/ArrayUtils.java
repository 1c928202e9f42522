/*
 * Static helpers for sizing arrays, null-tolerant equality and searching a sorted int prefix.
 */
package app.player.ui;

class ArrayUtils {
    static final long[] EMPTY_LONGS = new long[0];
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    public static int idealIntArrayLength(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    /**
     * Returns the smallest 2^i - 12 (i from 4 to 31) that is not below need, e.g. 21 gives 52 and
     * 20 stays 20; if none fits, need comes back unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return need;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Searches a[0..count), which must be sorted ascending; a miss returns ~insertion point, e.g.
     * {2,5,9} searched for 6 gives ~2 = -3.
     */
    static int binarySearch(int[] a, int count, int value) {
        int lo = 0;
        int hi = count - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = a[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }

        return ~lo;
    }
}

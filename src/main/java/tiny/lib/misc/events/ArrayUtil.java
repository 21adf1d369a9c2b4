package tiny.lib.misc.events;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * A capacity of at least need elements of 4 bytes whose array, with its 12-byte header, fills
     * a power-of-two allocation.
     */
    public static int idealSize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return need;
    }
}

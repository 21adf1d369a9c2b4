/*
 * Converts megabytes to bytes in long arithmetic, so 4096 yields 4294967296 without overflow.
 */
package tiny.lib.async;

public final class MegabytesKt {
    public static final long megabytesToBytes(int megabytes) {
        return megabytes * 1024L * 1024L;
    }
}

package tiny.lib.misc.events;

public final class EnumUtil {
    private EnumUtil() {
    }

    /** The constant of the enum type with this ordinal. */
    public static <T> T fromOrdinal(Class<T> type, int ordinal) {
        return type.getEnumConstants()[ordinal];
    }
}

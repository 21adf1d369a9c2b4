/*
 * Lambda for a Kotlin Lazy that looks up BoundView's declared field "a" and makes it accessible,
 * so BaseKtFragment can set it reflectively.
 */
package tiny.lib.misc.app;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import tiny.lib.misc.app.binding.BoundViews.BoundView;

final class SetFieldLookup extends Lambda implements Function0 {
    public static final SetFieldLookup INSTANCE = new SetFieldLookup();

    @Override
    public final Object invoke() {
        try {
            Field field = BoundView.class.getDeclaredField("a");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // A missing field surfaces as an unchecked NoSuchFieldException from Lazy.getValue.
            throw sneakyThrow(e);
        }
    }

    SetFieldLookup() {
        super(0);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Builds the XmlPullParserFactory behind XmlParser's shared lazy value and sets it to be
 * namespace-aware and non-validating. Any failure, checked or not, leaves invoke() unchanged
 * through rethrow.
 */
package fennevio.apps.ditalix.free.data.actions.xml;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlPullParserFactory;

final class XmlPullParserFactoryInitializer extends Lambda<XmlPullParserFactory> implements Function0<XmlPullParserFactory> {
    public static final XmlPullParserFactoryInitializer INSTANCE = new XmlPullParserFactoryInitializer();

    XmlPullParserFactoryInitializer() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final XmlPullParserFactory invoke() {
        try {
            XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
            Intrinsics.checkExpressionValueIsNotNull(newInstance, "it");
            newInstance.setNamespaceAware(true);
            newInstance.setValidating(false);
            return newInstance;
        } catch (Throwable thrown) {
            // rethrow never returns, and the throw here lets the compiler treat this path as
            // ending. A failure leaves the lazy value uninitialized, so the next access tries
            // again.
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions through without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

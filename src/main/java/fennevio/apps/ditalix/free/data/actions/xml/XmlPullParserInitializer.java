/*
 * Creates the XmlPullParser behind each XmlParser's lazy parser value by asking the shared factory
 * in XmlParser.Companion, which creates that factory on first use. Failures leave invoke()
 * unchanged through rethrow.
 */
package fennevio.apps.ditalix.free.data.actions.xml;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlPullParser;

final class XmlPullParserInitializer extends Lambda<XmlPullParser> implements Function0<XmlPullParser> {
    public static final XmlPullParserInitializer INSTANCE = new XmlPullParserInitializer();

    XmlPullParserInitializer() {
        super(0);
    }

    @Override
    public final XmlPullParser invoke() {
        try {
            XmlPullParser newPullParser = XmlParser.Companion.getFactory().newPullParser();
            // Kotlin null check: a factory that returns null ends in a NullPointerException
            // instead of handing back a null parser.
            if (newPullParser == null) {
                Intrinsics.throwNpe();
            }
            return newPullParser;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions through without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

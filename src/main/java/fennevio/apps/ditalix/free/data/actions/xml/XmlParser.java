/*
 * Gives BaseXmlParser its XmlPullParser, which is created lazily once per XmlParser instance. The
 * parser factory is a single lazy value that all instances share through Companion, and building
 * the first parser is what creates it. Both lazy values run their initializer objects on first
 * access.
 */
package fennevio.apps.ditalix.free.data.actions.xml;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty1;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlParser extends BaseXmlParser {
    /**
     * Kotlin reflection metadata for the delegated parser property.
     */
    static final KProperty1[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(XmlParser.class), "parser", "getParser()Lorg/xmlpull/v1/XmlPullParser;"))};
    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin's lazy in its default synchronized mode runs the initializer at most once when it
     * succeeds, so every parser comes from the same factory.
     */
    private static final Lazy factoryLazy = LazyKt.lazy((Function0) XmlPullParserFactoryInitializer.INSTANCE);
    private final Lazy parserLazy = LazyKt.lazy((Function0) XmlPullParserInitializer.INSTANCE);

    @Override
    public final XmlPullParser getParser() {
        return (XmlPullParser) parserLazy.getValue();
    }

    public static final class Companion {
        static final KProperty1[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "factory", "getFactory()Lorg/xmlpull/v1/XmlPullParserFactory;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final XmlPullParserFactory getFactory() {
            return (XmlPullParserFactory) XmlParser.factoryLazy.getValue();
        }
    }
}

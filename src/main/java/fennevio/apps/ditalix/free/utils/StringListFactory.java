package fennevio.apps.ditalix.free.utils;

import b.e.a.Function0;
import b.e.b.Lambda;

import java.util.ArrayList;

/**
 * Stateless singleton used by JsonTypes to build ArrayList<String> once, on first access.
 */
final class StringListFactory extends Lambda implements Function0 {
    public static final StringListFactory INSTANCE;

    @Override
    public final Object invoke() {
        return JsonMapper.INSTANCE.getTypeFactory().constructCollectionType(ArrayList.class, String.class);
    }

    StringListFactory() {
        super(0);
    }

    static {
        StringListFactory factory = new StringListFactory();
        INSTANCE = factory;
    }
}

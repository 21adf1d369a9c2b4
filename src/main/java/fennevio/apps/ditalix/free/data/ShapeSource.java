package fennevio.apps.ditalix.free.data;

/**
 * Named shape sources, each with an optional URL template held by CommonItemSource; All and
 * Ditalix have no template, while the third uses "{ITEM}".
 */
public class ShapeSource extends CommonItemSource {
    public static final ShapeSource All = new ShapeSource("All", null);
    public static final ShapeSource Ditalix = new ShapeSource("Ditalix", null);
    public static final ShapeSource ColourLovers = new ShapeSource("ColourLovers", "{ITEM}");

    public ShapeSource() {
    }

    public ShapeSource(String name, String urlTemplate) {
        super(name, urlTemplate);
    }
}

/*
 * Names a theme listing source by handing a display name and a query value to CommonItemSource;
 * the three shared constants All, Ditalix and Users have no query value.
 */
package fennevio.apps.ditalix.free.data;

public class ThemeSource extends CommonItemSource {
    public static final ThemeSource All = new ThemeSource("All", null);
    public static final ThemeSource Ditalix = new ThemeSource("Ditalix", null);
    public static final ThemeSource Users = new ThemeSource("Users", null);

    public ThemeSource() {
    }

    public ThemeSource(final String name, final String queryValue) {
        super(name, queryValue);
    }
}

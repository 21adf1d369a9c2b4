package fennevio.apps.ditalix.free;

/**
 * The app's styleables, under the names the widgets read them by.
 */
public final class StyleResources {
    public static final class Styleables {
        /** 0 active alpha, 1 active colour, 2 vote alpha, 3 vote colour (res/values/attrs.xml). */
        public static final int[] ItemCardView = R.styleable.ItemCardView;
    }
}

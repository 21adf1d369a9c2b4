package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class BackgroundSource extends CommonItemSource {
    public static final BackgroundSource All = new BackgroundSource("All", null),
            Ditalix = new BackgroundSource("Ditalix", null),
            ColourLovers = new BackgroundSource("ColourLovers", "{ITEM}"),
            AlphaCoders = new BackgroundSource("AlphaCoders", "{ITEM}"),
            Users = new BackgroundSource("Users", null),
            Gallery = new BackgroundSource("Gallery", null);

    public BackgroundSource() { }

    public BackgroundSource(String name, String copyrightUrl) {
        super(name, copyrightUrl);
    }

    @JsonIgnore
    public boolean isRemote(){
        // Every source whose name differs from Gallery's counts as remote, including one with a
        // null name.
        return !Gallery.name.equals(name);
    }
}

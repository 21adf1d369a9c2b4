/*
 * Jackson model for a wallpaper listing: a list of Wallpaper entries whose values are all kept as
 * strings, including width, height and id. Unknown JSON properties are skipped at every level.
 */
package fennevio.apps.ditalix.free.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import tiny.lib.misc.annotations.keep.KeepClass;
import tiny.lib.misc.annotations.keep.KeepFields;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
@KeepFields
public class AlphaCodersResponse {
    public ArrayList<Wallpaper> wallpapers;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @KeepClass
    @KeepFields
    public static class Wallpaper {
        public String category;
        public String file_type;
        public String height;
        public String id;
        public String name;
        public String sub_category;
        public String url;
        public String url_image;
        public String url_page;
        public String url_thumb;
        public String user_name;
        public String width;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @KeepClass
        @KeepFields
        public static class Thumb {
            public String url;
            /**
             * Unlike Wallpaper.width, this width is mapped as an int, so a value that is not
             * numeric fails to map.
             */
            public int width;
        }
    }
}

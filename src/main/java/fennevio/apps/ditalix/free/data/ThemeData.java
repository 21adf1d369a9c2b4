/*
 * JSON-mapped theme description: embedded background, list of shapes, settings, authorship,
 * publication and approval flags, on top of DownloadEntity's fields. DataFactory parses bundled
 * theme files into it, and getCopyrightUrl needs from to be set.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeData
        extends DownloadEntity {
    public BackgroundData background;
    public ThemeSource from;
    public boolean published;
    public boolean approved;
    public List<ShapeData> shapesData;
    public String name;
    public String sourceUrl;
    public String thumbnail;
    public ThemeSettingsData settings;
    public String author;
    public boolean sane;

    public @JsonIgnore String getCopyrightUrl() {
        return this.from.getCopyrightUrl(this.sourceUrl);
    }

}

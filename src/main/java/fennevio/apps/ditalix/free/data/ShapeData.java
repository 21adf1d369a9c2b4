/*
 * JSON-mapped description of one shape: authorship, source, thumbnail, glow and source image
 * paths, rotation, padding and colour, on top of DownloadEntity's download and rating fields.
 * Unknown JSON properties are dropped. DataFactory reads bundled shape files into this type and
 * copies source and glow into its model's file fields.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShapeData
        extends DownloadEntity {
    public String authorUrl;
    public String author;
    public int rotation;
    public int padding;
    public ShapeSource from;
    public String thumbnail;
    public String glow;
    public String source;
    public String name;
    public String sourceUrl;
    public ColorData shapeColor;

    /**
     * shapeColor gets a new ColorData filled through set. Only the listed fields are copied, so
     * the DownloadEntity fields other than id keep their defaults.
     */
    public ShapeData(ShapeData src) {
        this.name = src.name;
        this.author = src.author;
        this.authorUrl = src.authorUrl;
        this.id = src.id;
        this.from = src.from;
        this.thumbnail = src.thumbnail;
        this.source = src.source;
        this.sourceUrl = src.sourceUrl;
        this.glow = src.glow;
        this.shapeColor = new ColorData().set(src.shapeColor);
        this.padding = src.padding;
        this.rotation = src.rotation;
    }

    public ShapeData() {
    }

    /**
     * Restores the colour through ColorData.reset and sets padding to 0, leaving rotation and
     * every other field as they are; shapeColor must be non-null.
     */
    public void reset() {
        this.shapeColor.reset();
        this.padding = 0;
    }

    @JsonIgnore
    public String getCopyrightUrl() {
        return this.from.getCopyrightUrl(this.sourceUrl);
    }
}

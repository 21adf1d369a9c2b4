/*
 * Holds one wallpaper background as a JSON-mapped object: its origin, the image and thumbnail
 * references, color adjustments, crop and tiling, plus attribution fields. Unknown JSON keys are
 * skipped when reading. The copy constructor gives the copy its own color and crop objects, and
 * reset restores only those two.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BackgroundData extends DownloadEntity {
    public BackgroundSource from = BackgroundSource.Ditalix;
    public String thumbnail, source;
    public ColorData color;
    public CropInfo crop;
    public TileMode tileMode = TileMode.None;
    public String sourceUrl, author, authorUrl;

    public BackgroundData() {
    }

    /**
     * Color is a new ColorData filled through set, and crop is a new CropInfo built from the
     * original, so adjusting the copy's color does not touch the source object's color.
     */
    public BackgroundData(BackgroundData data) {
        this.id = data.id;
        this.thumbnail = data.thumbnail;
        this.source = data.source;
        this.color = new ColorData().set(data.color);
        this.crop = new CropInfo(data.crop);
        this.from = data.from;
        this.tileMode = data.tileMode;
        this.sourceUrl = data.sourceUrl;
        this.author = data.author;
        this.authorUrl = data.authorUrl;
    }

    public void reset() {
        color.reset();
        crop.reset();
    }

    /**
     * The result depends on the origin's link template applied to sourceUrl; JsonIgnore keeps this
     * derived value out of serialized output.
     */
    @JsonIgnore
    public String getCopyrightUrl() {
        return from.getCopyrightUrl(sourceUrl);
    }
}

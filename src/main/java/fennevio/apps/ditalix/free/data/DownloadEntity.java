/*
 * Base for downloadable items: id, name, download count, rating summary and update date. The
 * @JsonIgnore fields are local state left out of JSON, and supportsRating defaults to true.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class DownloadEntity {
    @JsonIgnore
    public boolean downloaded;
    public long downloads;
    public int featured;
    public String id;
    public String name;
    @JsonIgnore
    public int userRating;
    @JsonIgnore
    public boolean supportsRating = true;
    public float rating;
    public long ratingCount;
    public Date updated;
}

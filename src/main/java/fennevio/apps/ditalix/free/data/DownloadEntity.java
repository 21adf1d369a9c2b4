package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.a.m;

import java.util.Date;

public class DownloadEntity {
    @m
    public boolean downloaded;
    public long downloads;
    public int featured;
    public String id;
    public String name;
    @m
    public int userRating;
    /**
     * supportsRating starts true; every other field starts at its type default.
     */
    @m
    public boolean supportsRating = true;
    public float rating;
    public long ratingCount;
    public Date updated;
}

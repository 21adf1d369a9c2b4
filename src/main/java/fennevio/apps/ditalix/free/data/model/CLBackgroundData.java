/*
 * Jackson model of one background entry, with ids, URLs, a title, the author name, and view and
 * vote counts; dateCreated stays an unparsed string.
 */
package fennevio.apps.ditalix.free.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CLBackgroundData {
    public String apiUrl;
    public String dateCreated;
    public String id;
    public String imageUrl;
    public int numViews;
    public int numVotes;

    public String title;
    public String url;
    public String userName;
}

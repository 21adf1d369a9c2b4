/*
 * Holds a rating value and its target read from JSON; unknown properties in the input are skipped.
 */
package fennevio.apps.ditalix.free.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingResult
{
    public int rating;
    public String target;
}

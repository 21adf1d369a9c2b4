package fennevio.apps.ditalix.free.data.model;

import com.fasterxml.jackson.a.n;

/**
 * Holds a rating value together with the target it applies to.
 */
@n ( b = true )
public class RatingResult
{
    public int rating;
    public String target;
}

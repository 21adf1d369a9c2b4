/*
 * Implemented by items that report whether they are rated; isRated is kept out of JSON.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface RateCapableItem {
    @JsonIgnore
    boolean isRated();
}

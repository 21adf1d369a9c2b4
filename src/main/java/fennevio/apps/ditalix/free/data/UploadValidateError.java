/*
 * Reads only a numeric code from JSON and ignores any other properties.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadValidateError {
    public int code;
}

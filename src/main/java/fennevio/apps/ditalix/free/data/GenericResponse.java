/*
 * Server response carrying an error flag, a message id and a raw message; unknown JSON properties
 * are ignored.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericResponse {
    public String rawErrorMsg;
    public int errorMsgId;
    public boolean error;
}

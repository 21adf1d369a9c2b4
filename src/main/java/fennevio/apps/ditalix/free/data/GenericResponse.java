package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.a.n;

@n(b=true)
public class GenericResponse {
    public String rawErrorMsg;
    public int errorMsgId;
    public boolean error;
}

/*
 * Carries the outcome of an upload: either an upload id, or an error flag with a message id and
 * raw message text.
 */
package fennevio.apps.ditalix.free.data;

public class UploadResponse {
    public boolean error;
    public int errorMsgId;
    public String rawErrorMsg;
    public String uploadId;

    public UploadResponse() {
    }

    public UploadResponse(final boolean error, final int errorMsgId, final String rawErrorMsg, final String uploadId) {
        this.error = error;
        this.errorMsgId = errorMsgId;
        this.rawErrorMsg = rawErrorMsg;
        this.uploadId = uploadId;
    }

    /**
     * Success leaves errorMsgId at 0 and rawErrorMsg null, and error() below leaves uploadId null,
     * so the error flag is what tells the two cases apart.
     */
    public static UploadResponse ok(final String uploadId) {
        return new UploadResponse(false, 0, null, uploadId);
    }

    public static UploadResponse error(final int errorMsgId, final String rawErrorMsg) {
        return new UploadResponse(true, errorMsgId, rawErrorMsg, null);
    }
}

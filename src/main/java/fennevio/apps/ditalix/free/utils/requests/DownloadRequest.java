/*
 * Records a download by posting an item id as a form field to the subclass's path. The result is
 * whether the server answered 200.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Base class for download requests that post an item id to the API.
 */
public abstract class DownloadRequest extends DitalixRequest<Boolean> {
    private String id;

    public DownloadRequest(String path, String id) {
        super(path);
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public Boolean response(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Only an exact 200 counts: any other status, another 2xx included, gives false rather
        // than throwing, and the body is left unread.
        return Boolean.valueOf(response.code() == 200);
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The id is read through getId, so a subclass override supplies it.
        request.post(new FormEncodingBuilder().add("id", getId()).build());
    }
}

/*
 * Fetches one item with a GET whose id is passed as the id query parameter, after any query
 * parameters added by the base class.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

public abstract class ItemRequest<T> extends DitalixRequest<T> {
    private String id;

    public ItemRequest(String path, String id) {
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
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        request.get();
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        // Read through getId, so a subclass override supplies the value. Uri.Builder encodes it,
        // so an id containing spaces or & stays one parameter.
        uri.appendQueryParameter("id", getId());
    }
}

package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import b.e.b.i;

import com.c.a.x;

public abstract class ItemRequest<T> extends DitalixRequest<T> {
    private String id;

    public ItemRequest(String path, String id) {
        super(path);
        i.b(path, "path");
        i.b(id, "id");
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        i.b(id, "<set-?>");
        this.id = id;
    }

    @Override
    public void transformRequest(x.a_2 request) {
        i.b(request, "request");
        super.transformRequest(request);
        request.a();
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        i.b(uri, "uri");
        super.transformUri(uri);
        // Added after the parent hook. The value comes from getId, so a subclass override decides
        // it.
        uri.appendQueryParameter("id", getId());
    }
}

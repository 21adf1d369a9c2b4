package fennevio.apps.ditalix.free.utils.requests;

import b.e.b.i;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Base class for download requests that post an item id to the API.
 */
public abstract class DownloadRequest extends DitalixRequest<Boolean> {
    private String id;

    public DownloadRequest(String path, String id) {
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
    public Boolean response(z response) {
        i.b(response, "response");
        return Boolean.valueOf(response.a() == 200);
    }

    @Override
    public void transformRequest(x.a_2 request) {
        i.b(request, "request");
        super.transformRequest(request);
        // The body holds the single field id, read through getId so a subclass override decides
        // its value.
        request.a(new o().a("id", getId()).a());
    }
}

package fennevio.apps.ditalix.free.utils;

import android.net.Uri;

import com.c.a.v;
import com.c.a.x;
import com.c.a.z;

public final class OkHttpDownloader implements com.c.b.j {

    private final v httpClient;

    public OkHttpDownloader(v client) {
        super();
        this.httpClient = client;
    }

    @Override
    public final com.c.b.j.a_2 a(Uri uri, boolean b) {
        // A null uri gives null rather than an exception.
        if (uri == null) {
            return null;
        }
        z response = this.httpClient.a(new x.a_2().a().a(uri.toString()).b()).a();
        return new com.c.b.j.a_2(response.d().d(), response.f() != null, response.d().b());
    }
}

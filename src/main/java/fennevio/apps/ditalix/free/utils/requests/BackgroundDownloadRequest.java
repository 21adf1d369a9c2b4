/*
 * Posts a background's id to "/backgrounds/download". DownloadRequest reads the id through getId,
 * so the value kept here, including any later setId change, is what gets sent.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sends a background download request to the API.
 */
public final class BackgroundDownloadRequest extends DownloadRequest {
    private String id;

    public BackgroundDownloadRequest(String id) {
        super("/backgrounds/download", id);
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }
}

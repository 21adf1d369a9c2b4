/*
 * Deletes each selected theme from storage together with its thumbnail file. It reads the (index,
 * theme) pairs from the owning DeleteThemesTask and ignores the index part. Themes are handled in
 * the list's descending-index order.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.FileUtils;

import java.util.List;

import tiny.lib.async.WeakContextTask;

final class DeleteThemesTaskBody extends Lambda implements Function1 {
    final DeleteThemesTask owner;

    @Override
    public final Object invoke(Object value) {
        Intrinsics.checkParameterIsNotNull((WeakContextTask) value, "$receiver");
        // The stored record is deleted before its thumbnail; if either call throws, the loop ends
        // there and later themes in the list are not reached.
        for (Pair pair : (List<Pair>) this.owner.items) {
            ((DitalixTheme) pair.getSecond()).delete();
            FileUtils.deleteThemeThumbnail((DitalixTheme) pair.getSecond());
        }
        return Unit.INSTANCE;
    }

    DeleteThemesTaskBody(DeleteThemesTask receiver$0) {
        super(1);
        this.owner = receiver$0;
    }
}

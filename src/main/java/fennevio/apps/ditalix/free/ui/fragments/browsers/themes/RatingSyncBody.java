/*
 * Copies the rating just submitted for a remote theme to every local copy of it, then reports
 * completion. It first updates the DitalixTheme objects already in the adapter, chosen by
 * RatingSyncFilter. It then loads the stored rows with the same remoteId and saves each one.
 * Finally it schedules RatingSyncDone through runAsync to call the caller's completed callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.Iterator;

import tiny.lib.async.WeakContextTask;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;

final class RatingSyncBody extends Lambda implements Function1 {
    final RatingSyncTask owner;

    @Override
    public final Object invoke(Object value) {
        WeakContextTask context = (WeakContextTask) value;
        Intrinsics.checkParameterIsNotNull(context, "$receiver");
        // Updates rows already loaded in the adapter, so the shown list carries the new rating as
        // well as the stored rows.
        Iterator iterator = SequencesKt.filter(CollectionsKt.asSequence((Iterable) this.owner.fragment.getAdapter()), (Function1) new
                RatingSyncFilter(this)).iterator();
        while (iterator.hasNext()) {
            ((DitalixTheme) iterator.next()).remoteTheme.userRating = this.owner.item.userRating;
        }
        // Selects every stored theme whose remoteId equals the rated item's id, starting at offset
        // 0 with a count of -1; each match gets the rating and is written back with update().
        ArrayList list = PersistentObjects.fetchAll(DitalixTheme.class, Db.getReadable(), 0, -1, null, "remoteId = ?", new String[]{this.owner.item.id});
        Intrinsics.checkExpressionValueIsNotNull(list, "PO.query(DitalixTheme::c\u2026 \"remoteId = ?\", item.id)");
        for (DitalixTheme theme : (ArrayList<DitalixTheme>) list) {
            theme.remoteTheme.userRating = this.owner.item.userRating;
            theme.update();
        }
        return context.runAsync((Function1) new RatingSyncDone(this));
    }

    RatingSyncBody(RatingSyncTask receiver$0) {
        super(1);
        this.owner = receiver$0;
    }
}

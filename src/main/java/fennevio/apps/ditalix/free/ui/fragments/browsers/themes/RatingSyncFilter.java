/*
 * Predicate selecting adapter themes that are copies of the rated remote theme. A theme must have
 * remote data and a remoteId equal to the rated item's id, compared with null-safe equality.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

final class RatingSyncFilter extends Lambda implements Function1 {
    final RatingSyncBody body;

    @Override
    public final Object invoke(Object value) {
        DitalixTheme theme = (DitalixTheme) value;
        Intrinsics.checkParameterIsNotNull(theme, "it");
        return theme.remoteTheme != null && Intrinsics.areEqual((Object) theme.remoteId, (Object) body.owner.item.id);
    }

    RatingSyncFilter(RatingSyncBody receiver$0) {
        super(1);
        this.body = receiver$0;
    }
}

/*
 * Predicate applied by DeleteShapesAction to each checked (position, shape) pair. It keeps a shape
 * only when no gathered theme contains a shape with the same shapeData.id; object identity is not
 * compared.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes;

import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Keeps only shapes that no theme uses and records whether any used shape was skipped.
 */
final class UnusedShapeFilter extends Lambda<Boolean> implements Function1<Pair<? extends Integer, ? extends DitalixShape>, Boolean>
{
    private final ArrayList<DitalixTheme> themes;

    private final Ref.BooleanRef hasUsedShapes;

    @Override
    public final Boolean invoke(final Pair<? extends Integer, ? extends DitalixShape> pair)
    {
        // Scans every theme's shapesData list for a matching id. For a theme with a null list,
        // flatMap gets null, which Java streams treat as an empty stream, so that theme matches
        // nothing.
        boolean isUsed = themes.stream()
            .flatMap((it) -> {
                final List<DitalixShape> shapes = it.shapesData;
                return shapes != null ? shapes.stream() : null;
            })
            .anyMatch((s) -> Intrinsics.areEqual(s.shapeData.id, pair.getSecond().shapeData.id));
        boolean result;
        // A used shape is dropped and sets the shared flag, which is never reset here. For
        // example, with checked ids 3 and 8 and a theme holding 8, only 3 is kept and the flag
        // becomes true, so one used shape is enough to trigger the warning.
        if (isUsed)
        {
            this.hasUsedShapes.element = true;
            result = false;
        }
        else
        {
            result = true;
        }

        return result;
    }

    UnusedShapeFilter(final ArrayList<DitalixTheme> themes, final Ref.BooleanRef hasUsedShapes)
    {
        super(1);
        this.themes = themes;
        this.hasUsedShapes = hasUsedShapes;
    }
}

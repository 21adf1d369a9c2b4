/*
 * Runs a block inside a DbSession transaction and marks the transaction successful only when the
 * block returns normally.
 */
package fennevio.apps.ditalix.free.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.sorm.DbSession;

public final class DataFactoryKt {
    public static final void withTransaction(DbSession $receiver, Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(block, "block");
        $receiver.beginTransaction();
        try {
            block.invoke();
            // Skipped if the block throws; endTransaction still runs in the finally block.
            $receiver.setSuccessful();
        }
        finally {
            $receiver.endTransaction();
        }
    }
}

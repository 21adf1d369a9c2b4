package fennevio.apps.ditalix.free.data;

import b.e.a.a_2;
import b.e.b.i;
import b.m;

import tiny.lib.sorm.DbSession;

public final class DataFactoryKt {
    /**
     * setSuccessful is reached only when block returns normally. endTransaction always runs, and
     * exceptions from block propagate unchanged.
     */
    public static final void withTransaction(DbSession $receiver, a_2<m> block) {
        i.b($receiver, "$receiver");
        i.b(block, "block");
        $receiver.beginTransaction();
        try {
            block.invoke();
            $receiver.setSuccessful();
        }
        finally {
            $receiver.endTransaction();
        }
    }
}

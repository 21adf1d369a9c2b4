// Stand-in for the Play billing client (Google Play billing can't be had here). Billing is
// unavailable, so it always answers unpaid: a purchase reaches it and is answered with
// BILLING_UNAVAILABLE to every registered handler. Nothing here records a purchase; only test
// code (src/test) does.
package tiny.lib.billing.v3;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final BillingProcessor INSTANCE = new BillingProcessor();

    private final CopyOnWriteArrayList<BillingHandler> handlers = new CopyOnWriteArrayList<>();
    private final Set<String> purchased = new HashSet<>();

    private BillingProcessor() {
    }

    public static BillingProcessor get() {
        return INSTANCE;
    }

    public void registerObserver(BillingHandler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void unregisterObserver(BillingHandler handler) {
        handlers.remove(handler);
    }

    public boolean checkBillingSupported() {
        return false;
    }

    public synchronized boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    public void purchase(Activity activity, String productId) {
        for (BillingHandler handler : handlers) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        }
    }
}

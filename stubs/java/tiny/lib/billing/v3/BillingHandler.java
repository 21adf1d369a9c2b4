// Stand-in for the Play billing client's event handler (Google Play billing can't be had here):
// the base the app's purchase observer extends, bound to the activity that would host the buy page.
package tiny.lib.billing.v3;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class BillingHandler {
    private final WeakReference<Activity> activity;

    public BillingHandler(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The activity given at construction, or null once it is gone or finishing. */
    public Activity getBuyPageBaseActivity() {
        Activity a = activity.get();
        return a == null || a.isFinishing() ? null : a;
    }

    public void onBillingError(int errorCode, Throwable error) {
    }

    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    public void onPurchaseHistoryRestored() {
    }
}

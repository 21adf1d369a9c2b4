/*
 * Contract for one ad source: it reports which formats it serves, loads and shows interstitials,
 * and places, refreshes, pauses and removes banners in an AdContainer.
 */
package tiny.lib.ads;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface AdProvider2 {

    boolean isBanner();

    boolean isInterstitial();

    void load(Activity activity, AdListener listener);

    void attach(AdContainer container);

    void detach(AdContainer container);

    void refresh(@NonNull AdContainer container);

    boolean showInterstitial(final AdListener listener);

    void setPersonalized(boolean personalized);

    void pause(@NonNull final AdContainer container);
}

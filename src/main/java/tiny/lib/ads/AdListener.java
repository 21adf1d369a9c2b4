/*
 * Callback through which a provider reports that its ad loaded or failed to load.
 */
package tiny.lib.ads;

public interface AdListener {

    void onAdLoaded(AdProvider2 provider);

    void onAdFailed();
}

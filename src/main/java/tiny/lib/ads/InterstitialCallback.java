package tiny.lib.ads;

/**
 * What a caller of an interstitial load hands in to hear of it.
 */
public interface InterstitialCallback {
}

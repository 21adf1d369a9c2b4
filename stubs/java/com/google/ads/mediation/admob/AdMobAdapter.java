// Stand-in for Google's AdMobAdapter: only the class that keys AdMob's network extras in an
// AdRequest (e.g. "npa"="1" for non-personalised ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}

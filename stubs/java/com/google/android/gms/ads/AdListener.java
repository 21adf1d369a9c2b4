// Stand-in for Google Mobile Ads' AdListener (Play services can't be had here): the callbacks the
// app's ad adapter overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

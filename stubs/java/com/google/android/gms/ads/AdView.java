// Stand-in for Google Mobile Ads' AdView (no ad network here): a banner view that, once given a
// size and unit id, "loads" by showing a plain house banner and reports the result to its
// listener on the main thread; a load without size or unit id fails as the SDK's does.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(final AdRequest request) {
        final boolean valid = adSize != null && adUnitId != null && !adUnitId.isEmpty();
        if (valid) {
            setMinHeight(adSize.getHeightInPixels(getContext()));
            setText("Ad · " + adUnitId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    // The house banner has no refresh cycle, so there is nothing to stop or restart.
    public void pause() {
    }

    public void resume() {
    }
}

// Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp (-1 = full width,
// -2 = height chosen from the screen, as for a smart banner).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    /** Height in pixels; a smart banner is 32, 50 or 90 dp by the screen height. */
    int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int dp = height;
        if (dp == -2) {
            float screenDp = context.getResources().getDisplayMetrics().heightPixels / density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * density);
    }
}

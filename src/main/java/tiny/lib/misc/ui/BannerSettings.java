package tiny.lib.misc.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout parameters for the views the library places into containers: the full size (content,
 * pages), a stacked portrait slot that takes the space left (content above or below a banner) and
 * any given size (a banner strip). Each call makes new parameters, so no two views share them.
 */
public final class BannerSettings {
    /** A banner strip: the full width, its own height. */
    public static final int WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int DEFAULT_WIDTH = WIDTH;
    public static final int DEFAULT_HEIGHT = HEIGHT;
    /** A header row: the full width, its own height. */
    public static final int first = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int second = ViewGroup.LayoutParams.WRAP_CONTENT;

    public final int width;
    public final int height;
    public final LinearLayout.LayoutParams layoutParams;
    public final LinearLayout.LayoutParams params;

    private BannerSettings(int width, int height, float weight) {
        this.width = width;
        this.height = height;
        this.layoutParams = new LinearLayout.LayoutParams(width, height, weight);
        this.params = layoutParams;
    }

    /** The full size of the container. */
    public static BannerSettings getInstance() {
        return new BannerSettings(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
    }

    public static BannerSettings instance() {
        return getInstance();
    }

    public static BannerSettings current() {
        return getInstance();
    }

    public static BannerSettings forSize(int width, int height) {
        return new BannerSettings(width, height, 0f);
    }

    public static BannerSettings create(int width, int height) {
        return forSize(width, height);
    }

    /** The full width and whatever height a vertical layout leaves after its other children. */
    public BannerSettings portrait() {
        return new BannerSettings(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public LinearLayout.LayoutParams getDefaultLayoutParams() {
        return layoutParams;
    }

    /** The size as parameters for a frame (e.g. a SlidePresenter). */
    public FrameLayout.LayoutParams build() {
        return new FrameLayout.LayoutParams(width, height);
    }
}

package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Crop rectangle of a background image in image pixels, edges as in a Rect: left and top
 * inclusive, right and bottom exclusive. All zero means no crop.
 */
public class CropInfo {
    public int left, top, right, bottom;

    public CropInfo() {
    }

    public CropInfo(CropInfo src) {
        set(src.left, src.top, src.right, src.bottom);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void reset() {
        set(0, 0, 0, 0);
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    @JsonIgnore
    public boolean isNotEmpty() {
        return width() > 0 && height() > 0;
    }

    /**
     * True when the crop covers exactly a whole image of this size.
     */
    public boolean isEqual(int width, int height) {
        return left == 0 && top == 0 && right == width && bottom == height;
    }
}

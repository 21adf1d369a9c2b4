// Stand-in for android-lib-magick's ImageInfo (ImageMagick for Android), which can't be had here:
// the name of the image file to read and the quality to write with.
package org.imagemagick;

public class ImageInfo {
    String fileName;
    int quality = 90;

    public ImageInfo(String fileName) {
        this.fileName = fileName;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void destroyImageInfo() {
        fileName = null;
    }
}

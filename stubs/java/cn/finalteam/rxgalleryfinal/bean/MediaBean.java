// Stand-in for RxGalleryFinal's MediaBean (library not served by any registry).
package cn.finalteam.rxgalleryfinal.bean;

/**
 * One picked image file. The stand-in makes no thumbnails, so both thumbnail paths are the
 * original file.
 */
public class MediaBean {
    private final String originalPath;
    private final int width;
    private final int height;

    public MediaBean(String originalPath, int width, int height) {
        this.originalPath = originalPath;
        this.width = width;
        this.height = height;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailBigPath() {
        return originalPath;
    }

    public String getThumbnailSmallPath() {
        return originalPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

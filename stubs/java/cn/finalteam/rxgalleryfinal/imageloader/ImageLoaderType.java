// Stand-in for RxGalleryFinal's ImageLoaderType (library not served by any registry).
package cn.finalteam.rxgalleryfinal.imageloader;

/** The image library the picker would draw thumbnails with; the stand-in lists file names only. */
public enum ImageLoaderType {
    GLIDE
}

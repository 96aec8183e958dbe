// Stand-in for RxGalleryFinal's ImageMultipleResultEvent (library not served by any registry).
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/** The images picked in a multiple pick. */
public class ImageMultipleResultEvent {
    private final List<MediaBean> result;
    private final boolean originalPicture;

    public ImageMultipleResultEvent(List<MediaBean> result, boolean originalPicture) {
        this.result = result;
        this.originalPicture = originalPicture;
    }

    public List<MediaBean> getResult() {
        return result;
    }

    /** Whether the user asked to send the original pictures rather than thumbnails. */
    public boolean isOriginalPicture() {
        return originalPicture;
    }
}

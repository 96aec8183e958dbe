// Stand-in for RxGalleryFinal's ImageRadioResultEvent (library not served by any registry).
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** The image picked in a single pick. */
public class ImageRadioResultEvent {
    private final MediaBean result;
    private final boolean originalPicture;

    public ImageRadioResultEvent(MediaBean result, boolean originalPicture) {
        this.result = result;
        this.originalPicture = originalPicture;
    }

    public MediaBean getResult() {
        return result;
    }

    /** Whether the user asked to send the original picture rather than a thumbnail. */
    public boolean isOriginalPicture() {
        return originalPicture;
    }
}

// Stand-in for RxGalleryFinal's RxBusResultDisposable (library not served by any registry).
package cn.finalteam.rxgalleryfinal.rxbus;

/** Receives the result event of a pick. */
public abstract class RxBusResultDisposable<T> {
    /** Called by the picker with its result; hands it to onEvent. */
    public final void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract void onEvent(T t) throws Exception;
}

// Stand-in for RxWebSocket's WebSocketSubscriber (library not served by any registry).
package com.dhh.websocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.WebSocket;

/** Turns a socket's events into onOpen, onMessage, onReconnect and onClose calls. */
public abstract class WebSocketSubscriber implements Observer<WebSocketInfo> {
    private Disposable disposable;

    /** The subscription to the socket; disposing it closes the socket. */
    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public final void onNext(WebSocketInfo info) {
        switch (info.kind) {
            case OPEN:
                onOpen(info.getWebSocket());
                break;
            case MESSAGE:
                onMessage(info.getString());
                break;
            case RECONNECT:
                onReconnect();
                break;
            default:
                onClose();
                break;
        }
    }

    @Override
    public final void onError(Throwable e) {
        onClose();
    }

    @Override
    public final void onComplete() {
        onClose();
    }

    protected void onOpen(WebSocket webSocket) {
    }

    protected void onMessage(String text) {
    }

    protected void onReconnect() {
    }

    protected void onClose() {
    }
}

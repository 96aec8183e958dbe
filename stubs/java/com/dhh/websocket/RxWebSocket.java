// Stand-in for RxWebSocket's RxWebSocket (library not served by any registry); hands on to OkHttp's WebSocket.
package com.dhh.websocket;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Opens OkHttp WebSockets by url. get() connects on subscribe, reports the socket's events on the
 * main thread and connects again after the configured interval whenever the socket fails or
 * closes, until the subscription is disposed (which closes the socket).
 */
public class RxWebSocket {
    private static final String TAG = "RxWebSocket";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ConcurrentHashMap<String, WebSocket> OPEN_SOCKETS = new ConcurrentHashMap<>();
    private static Config config = new Config.Builder().build();

    public static void setConfig(Config newConfig) {
        config = newConfig;
    }

    public static Observable<WebSocketInfo> get(final String url) {
        final AtomicBoolean first = new AtomicBoolean(true);
        // Each subscription to the returned Observable opens its own socket here. RxWebSocket
        // instead caches one shared Observable per url, so its subscribers share one connection.
        return Observable.create(new ObservableOnSubscribe<WebSocketInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<WebSocketInfo> emitter) {
                if (!first.getAndSet(false)) {
                    emitter.onNext(new WebSocketInfo(WebSocketInfo.Kind.RECONNECT, null, null));
                }
                final WebSocket socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(),
                        new WebSocketListener() {
                            @Override
                            public void onOpen(WebSocket webSocket, Response response) {
                                log("open " + url);
                                OPEN_SOCKETS.put(url, webSocket);
                                emitter.onNext(new WebSocketInfo(WebSocketInfo.Kind.OPEN, webSocket, null));
                            }

                            @Override
                            public void onMessage(WebSocket webSocket, String text) {
                                emitter.onNext(new WebSocketInfo(WebSocketInfo.Kind.MESSAGE, webSocket, text));
                            }

                            @Override
                            public void onClosing(WebSocket webSocket, int code, String reason) {
                                webSocket.close(code, reason);
                            }

                            @Override
                            public void onClosed(WebSocket webSocket, int code, String reason) {
                                log("closed " + url + " " + code);
                                OPEN_SOCKETS.remove(url, webSocket);
                                emitter.onNext(new WebSocketInfo(WebSocketInfo.Kind.CLOSE, webSocket, null));
                                emitter.tryOnError(new IOException("closed: " + code));
                            }

                            @Override
                            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                                log("failure " + url + " " + t);
                                OPEN_SOCKETS.remove(url, webSocket);
                                emitter.tryOnError(t);
                            }
                        });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        OPEN_SOCKETS.remove(url, socket);
                        socket.close(1000, null);
                    }
                });
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> errors) {
                return errors.flatMap(new Function<Throwable, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Throwable error) {
                        return Observable.timer(config.reconnectInterval, config.reconnectIntervalTimeUnit);
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /** Sends text on the open socket of url; throws when that socket is not open. */
    public static void send(String url, String msg) {
        WebSocket socket = OPEN_SOCKETS.get(url);
        if (socket == null) {
            throw new IllegalStateException("The WebSocket of this url is not open");
        }
        socket.send(msg);
    }

    private static void log(String message) {
        if (config.showLog) {
            Log.d(TAG, message);
        }
    }
}

// Stand-in for the Bytedance ad SDK's TTSplashAd (service not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A plain view the caller adds. Once it is on screen the listener hears onAdShow, a click on it
 * gives onAdClicked, and unless the caller keeps its own countdown, onAdTimeOver follows after
 * COUNTDOWN_MS.
 */
public class TTSplashAd {

    public static final int COUNTDOWN_MS = 3000;
    private static final int INTERACTION_TYPE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView splashView;
    private AdInteractionListener listener;
    private boolean sdkCountdown = true;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Never called in this stub, whose view has no skip button, unlike the SDK's splash ad.
         */
        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        splashView = new TextView(context);
        splashView.setText("AD");
        splashView.setTextColor(Color.WHITE);
        splashView.setTextSize(32);
        splashView.setGravity(Gravity.CENTER);
        splashView.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onShown();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
    }

    private void onShown() {
        if (listener != null) {
            listener.onAdShow(splashView, INTERACTION_TYPE);
        }
        if (sdkCountdown) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }
            }, COUNTDOWN_MS);
        }
    }

    public View getSplashView() {
        return splashView;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}

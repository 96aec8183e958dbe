/*
 * Plays one audio clip at a time from a file path or a URL through a single reused MediaPlayer.
 * play switches that player to the new source and starts it once prepared, and stop releases it,
 * so the next play builds a fresh one.
 */
package com.welverex.sns.media;

import android.media.MediaPlayer;
import android.net.Uri;

import com.welverex.sns.MyApplication;
import com.welverex.sns.utils.FileLogger;

public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    public void play(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the existing player to its idle state so that a new data source can be
            // set on it.
            mediaPlayer.reset();
        }

        try {
            FileLogger.debug("jorin", "mFileName " + path);
            // Any path starting with "http", https included, is opened as a URI with the
            // application context; anything else is taken as a local file path.
            if (path.startsWith("http")) {
                mediaPlayer.setDataSource(MyApplication.getAppContext(), Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            if (onCompletionListener != null) {
                mediaPlayer.setOnCompletionListener(onCompletionListener);
            }
            mediaPlayer.prepareAsync();
            // Playback starts only once async preparation finishes. If setting up fails, the
            // player is released and the caller hears completion, as MediaPlayer reports an
            // error to a player without an error listener.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

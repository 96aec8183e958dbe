/*
 * Records microphone audio to AMR narrow-band files and reports progress to one RecorderListener.
 * start builds or reuses a MediaRecorder, writes to a new time-named file in dirPath and begins
 * polling the peak amplitude every amplitudeInterval ms on handler. stop keeps the file and
 * returns the elapsed milliseconds, while cancel deletes it. Both release the recorder, which also
 * ends the polling loop.
 */
package com.welverex.sns.media;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

public class AudioRecorder {

    private String filePath;
    private String dirPath;
    private long startTime;
    private long endTime;

    private MediaRecorder recorder;
    /**
     * Created with the constructing thread's looper, so the amplitude polls run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };

    private RecorderListener listener;
    /**
     * Divides the raw peak before conversion to decibels; at 1 the raw value is used unchanged.
     */
    private int amplitudeDivisor = 1;
    private int amplitudeInterval = 100;

    public AudioRecorder(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.dirPath = dirPath;
    }

    public void start() {
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            } else {
                recorder.stop();
                recorder.reset();
            }
            handler.removeCallbacks(amplitudeTask);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1); // 单声道
            recorder.setAudioSamplingRate(8000); // 采样率个数
            recorder.setAudioEncodingBitRate(64); // 编码率

            // The name is dirPath, a separator, the current time in milliseconds and ".amr", so
            // each start writes a new file.
            filePath = dirPath + File.separator + System.currentTimeMillis() + ".amr";
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                    // On the max-duration notice the recording is finalized through stop, which
                    // reports onStop with the file.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stop();
                    }
                }
            });
            recorder.start();

            startTime = System.currentTimeMillis();
            // The first amplitude reading is taken at once; pollAmplitude then reposts itself.
            pollAmplitude();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            // On failure the listener hears onError, then cancel releases any recorder, deletes
            // the partial file and reports onCancel.
            if (listener != null)
                listener.onError(e);
            cancel();
        }
    }

    /**
     * Milliseconds since the last start, or 0 if start never reached its timestamp.
     */
    public long getDuration() {
        if (startTime != 0) {
            return System.currentTimeMillis() - startTime;
        } else {
            return 0;
        }
    }

    /**
     * Returns endTime minus startTime in milliseconds, or 0 with no active recorder.
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured; that path
     * deletes the file and reports onError instead of onStop.
     */
    public long stop() {
        if (recorder == null)
            return 0;

        endTime = System.currentTimeMillis();
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onStop(filePath);
            }
        } catch (final RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            if (listener != null)
                listener.onError(e);
        }
        // Cleared on both paths, so a later cancel has no file left to delete.
        filePath = "";
        return endTime - startTime;
    }

    public void cancel() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = "";
                if (listener != null)
                    listener.onCancel();
            } catch (RuntimeException e) {
                recorder.reset();
                recorder.release();
                recorder = null;
                // Stopped before any data was written: the partial file goes all the same.
                new File(filePath).delete();
                filePath = "";
                if (listener != null)
                    listener.onCancel();
            }
        }
    }

    /*
     *  get volumes
     */
    private void pollAmplitude() {
        if (recorder != null) {
            // volume value 0 ~ 32767
            double volumes = (double) recorder.getMaxAmplitude() / amplitudeDivisor;
            // Example: a peak of 1000 gives 20 × log10(1000) = 60 dB, and the maximum of 32767
            // gives about 90.3 dB; peaks of 0 or 1 report nothing.
            if (volumes > 1) {
                //change to Db
                double db = 20 * Math.log10(volumes);
                if (listener != null) {
                    listener.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }
            // Reposts only while recorder is non-null; stop and cancel null it, so the loop ends
            // on the next tick.
            handler.postDelayed(amplitudeTask, amplitudeInterval);
        }
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public interface RecorderListener {

        void onStart();

        void onStop(String filePath);

        void onCancel();

        void onError(Exception e);

        /**
         * amplitude is in decibels and duration is milliseconds since start.
         */
        void onAmplitude(double amplitude, long duration);

    }
}

package com.welverex.sns.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a gift animation over the chat: the image frames of an unpacked gift folder, in file-name
 * order, on a transparent surface; the surface is cleared when the last frame has shown.
 */
public class GiftSurfaceView extends SurfaceView {
    private static final long FRAME_MILLIS = 80;
    private Thread playThread;

    public GiftSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Plays the frames under frameDir, stopping any animation still playing.
     */
    public void play(String frameDir) {
        final List<File> frames = new ArrayList<>();
        collectFrames(new File(frameDir), frames);
        if (frames.isEmpty()) {
            return;
        }
        if (playThread != null) {
            playThread.interrupt();
        }
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (File frame : frames) {
                        Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
                        drawFrame(bitmap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        Thread.sleep(FRAME_MILLIS);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                drawFrame(null);
            }
        });
        playThread.start();
    }

    private void collectFrames(File dir, List<File> frames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectFrames(file, frames);
            } else if (file.getName().toLowerCase().matches(".*\\.(png|jpg|jpeg|webp)")) {
                frames.add(file);
            }
        }
    }

    /**
     * Clears the surface and draws the bitmap, if any, scaled to fit and centred.
     */
    private void drawFrame(Bitmap bitmap) {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null) {
            float scale = Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
            int w = (int) (bitmap.getWidth() * scale);
            int h = (int) (bitmap.getHeight() * scale);
            int left = (canvas.getWidth() - w) / 2;
            int top = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (playThread != null) {
            playThread.interrupt();
        }
        super.onDetachedFromWindow();
    }
}

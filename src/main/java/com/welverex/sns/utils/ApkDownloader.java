/*
 * Runs one download per construction. The constructor starts an asynchronous OkHttp request and
 * returns at once. The callback streams the body to a file and then announces it over EventBus.
 * Network failure or a non-success reply posts nothing, so no install is requested in those cases.
 */
package com.welverex.sns.utils;

import android.support.v4.app.FragmentActivity;

import com.welverex.sns.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the upgrade APK into the app's files folder, named after the app ("title.apk"), and
 * then posts EventBusBean("requestPakageInstall", path) so MainActivity can install it.
 */
public class ApkDownloader {

    private static final OkHttpClient client = new OkHttpClient();

    public ApkDownloader(FragmentActivity activity, String url, String title, String description) {
        // A file with the same title is overwritten; the reference is final so the callback on the
        // network thread can use it.
        final File apkFile = new File(activity.getFilesDir(), title + ".apk");
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(apkFile)) {
                        // Copies in 8 KB chunks until read returns -1, so the whole APK is never
                        // held in memory.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Posted only after both streams have closed, so the file is complete when the
                    // install is requested; the post happens on OkHttp's callback thread.
                    EventBus.getDefault().post(new EventBusBean<>("requestPakageInstall", apkFile.getAbsolutePath()));
                } finally {
                    // Runs on every path, including the early return for a bad reply.
                    response.close();
                }
            }
        });
    }
}

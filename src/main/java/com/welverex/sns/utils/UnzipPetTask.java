package com.welverex.sns.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.welverex.sns.bean.BaseBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a pet (or gift) animation zip and unpacks it into the folder that CacheFileUtils names
 * for it. When done it posts a BaseBean with code "0" on EventBus.
 */
public class UnzipPetTask extends AsyncTask<Void, Void, Boolean> {

    private static final OkHttpClient client = new OkHttpClient();

    private final String requestId;
    private final String zipUrl;

    public UnzipPetTask(Context context, String requestId, String zipUrl) {
        this.requestId = requestId;
        this.zipUrl = zipUrl;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File zipFile = new File(CacheFileUtils.getCacheFilePath(requestId, zipUrl));
        File targetDir = new File(CacheFileUtils.getCacheFilePathNoZip(requestId, zipUrl));
        try {
            download(zipFile);
            unzip(zipFile, targetDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            zipFile.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            BaseBean baseBean = new BaseBean();
            baseBean.setCode("0");
            EventBus.getDefault().post(baseBean);
        }
    }

    private void download(File zipFile) throws IOException {
        Request request = new Request.Builder().url(zipUrl).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(zipFile)) {
                copy(in, out);
            }
        }
    }

    private void unzip(File zipFile, File targetDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zip, os);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

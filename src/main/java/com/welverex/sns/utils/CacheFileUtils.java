/*
 * Maps a request id and a download URL to a file in the app cache directory, and checks whether
 * that file exists. The file name is the request id joined directly to the last path segment of
 * the URL. The no-zip variant, which the existence check uses, also strips ".zip".
 */
package com.welverex.sns.utils;

import com.welverex.sns.MyApplication;

import java.io.File;

public class CacheFileUtils {

    // 缓存文件路径
    public static String getCacheFilePath(String requestId, String url) {
        String filePath = "";
        try {
            // For a URL ending in /gift.zip and requestId 7 this gives cacheDir/7gift.zip. A URL
            // without a slash is used whole, and any exception leaves the path empty.
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            filePath = MyApplication.getAppContext().getCacheDir() + "/" + requestId + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getCacheFilePathNoZip(String requestId, String url) {
        String filePath = "";
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            filePath = MyApplication.getAppContext().getCacheDir() + "/" + requestId + fileName;
            // replace removes every ".zip" anywhere in the full path, not only at the end, so
            // cacheDir/7gift.zip becomes cacheDir/7gift.
            filePath = filePath.replace(".zip", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    // 是否存在缓存
    public static boolean isCacheFileExists(String requestId, String url) {
        // Looks for the name with ".zip" removed. Any exception, such as a null URL, counts as not
        // cached.
        boolean exists = true;
        try {
            File file = new File(getCacheFilePathNoZip(requestId, url));
            exists = file.exists();
            if (!exists) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}

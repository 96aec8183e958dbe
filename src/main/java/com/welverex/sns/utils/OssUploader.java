/*
 * Uploads local files to a storage bucket through the Alibaba Cloud OSS Android SDK. initOssClient
 * builds the client only when a uid and token are stored. It gets credentials from a signing URL
 * on the API domain preference and takes the endpoint and bucket from preferences. uploadFile
 * builds that client lazily, checks sign-in and the file, names the object "uid/millis" plus the
 * extension, and starts an asynchronous put. The result goes to the caller's UploadCallback, with
 * the object key on success. getFileUrl joins the stored host with a key.
 */
package com.welverex.sns.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.welverex.sns.MyApplication;
import com.welverex.sns.upload.UploadCallback;

import java.io.File;

public class OssUploader {

    private OSS initClient;
    private String bucket;

    /**
     * Returns without a client when uid or token is empty. Once built, the client keeps the
     * endpoint, credentials URL and settings it was made with; later preference or sign-in changes
     * do not rebuild it.
     */
    public void initOssClient() {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        String token = UserPrefs.getInstance().getString("user_token", "");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }

        String backUpDomain = PrefsHelper.getInstance().getString("apiBackUpDomain", "http://api.app.example");

        String url = backUpDomain + "/api/User.File/sign?uid=" + uid + "&token=" + token;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(url);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        String endPoint = PrefsHelper.getInstance().getString("ossEndPoint","https://oss-cn-shenzhen.aliyuncs.com");
        // bucket is set only here and just before the client is made, so a non-null client always
        // comes with a bucket value.
        bucket = PrefsHelper.getInstance().getString("ossBucket","app-bucket");

        initClient = new OSSClient(MyApplication.getAppContext(), endPoint, credentialProvider, conf);
    }

    public void uploadFile(String filePath, UploadCallback callback) {

        if (initClient == null) {
            initOssClient();
        }
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        // Without a signed-in user (uid and token) there is no client; the caller hears a failure.
        if (TextUtils.isEmpty(uid) || initClient == null) {
            callback.onFailure(null, new ClientException("not signed in"), null);
            return;
        }

        if (!new File(filePath).exists()) {
            callback.onFailure(null, new ClientException("no such file: " + filePath), null);
            return;
        }

        // The key keeps the file's extension; a path with no dot gives none.
        int dot = filePath.lastIndexOf(".");
        // For example, uid "42", path "/sdcard/a.jpg" and time 1700000000000 give
        // "42/1700000000000.jpg". Two uploads in the same millisecond by the same uid with the
        // same extension would get the same key.
        String objectKey = uid + "/" + System.currentTimeMillis() + (dot < 0 ? "" : filePath.substring(dot));

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);

        // Progress goes to an empty method, so nothing about progress reaches the caller.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                notifyProgress(request, currentSize, totalSize);
            }

            public void notifyProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        // The call returns at once, and the outcome arrives later through exactly one of the two
        // callbacks below.
        initClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            // Forwards both exceptions to the caller unchanged and only then prints the client
            // exception; the service exception is not printed here.
            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                FileLogger.debug("onFailure()", "22222222222");
                // 请求失败
                callback.onFailure(request, clientException, serviceException);
                if (clientException != null) {
                    clientException.printStackTrace();

                }

            }

            // objectKey is captured from the enclosing call, so the caller receives the exact key
            // and can pass it to getFileUrl.
            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                FileLogger.debug("onSuccess()", "1111111111");
                callback.onSuccess(request, result, objectKey);
            }
        });
    }

    public String getFileUrl(String objectKey) {
        return PrefsHelper.getInstance().getString("ossHost","http://file.app.example") + "/" + objectKey;
    }


}

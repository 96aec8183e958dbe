/*
 * Reports an upload's outcome: success gets the request, result and URL; failure gets the request
 * plus client and service exceptions.
 */
package com.welverex.sns.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface UploadCallback<Request, Result> {
    void onSuccess(Request request, Result result, String url);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);

}

// Stand-in for the Umeng push SDK's IUmengRegisterCallback (service not available here).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}

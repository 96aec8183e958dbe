/*
 * Service that shows the floating pet window when started, sized from the "size" float in the
 * intent's "bundle" extra, and hides it when destroyed.
 */
package com.welverex.sns.PetFloat;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class FloatWindowService extends Service {

    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 启动服务
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //初始化宠物大小
        float size = 192;
        // A null intent, as on a sticky restart, keeps the default size of 192.
        if (intent != null){
            Bundle bundle = intent.getBundleExtra("bundle");
            // A bundle without "size" yields 0.0f.
            size = bundle.getFloat("size");
        }
        FloatWindowManager.show(this.getApplicationContext(),size);
        Log.e("我进来了","我进来了了了了了了");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 销毁服务
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding is posted to the handler's thread, so it runs after onDestroy returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.hide(FloatWindowService.this.getApplicationContext());
            }
        });
    }
}

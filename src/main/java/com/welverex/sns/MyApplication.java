/*
 * Application subclass that registers app-wide pull-to-refresh header and footer factories in a
 * static block, installs multidex and, on OPPO devices, stops the finalizer watchdog daemon during
 * attachBaseContext. onCreate stores the instance in a static field, which getAppContext,
 * initThirdPartySdks and isMainProcess all read, so those static methods only work after onCreate
 * has run. initThirdPartySdks is not called from here. When it is called, it sets up analytics,
 * push with vendor channels, share platforms keyed from saved preferences, crash reporting and
 * ads, in that order.
 */
package com.welverex.sns;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mobstat.StatService;
import com.welverex.sns.receiver.PushMessageHandler;
import com.welverex.sns.utils.AdManagerHolder;
import com.welverex.sns.utils.PrefsHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MyApplication extends MultiDexApplication {

    private static final String APP_CLASS_NAME = "com.welverex.sns.MyApplication";
    /**
     * Stays null until initThirdPartySdks assigns it, so callers must not use it before that
     * method has run.
     */
    public static PushAgent pushAgent;
    /**
     * Assigned in onCreate. Every static method here dereferences it.
     */
    private static MyApplication instance;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Sets the colour pair on each layout that receives this default header.
                layout.setPrimaryColorsId(R.color.color_ffffff, android.R.color.darker_gray);//全局设置主题颜色
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

   /**
    * Throws when onCreate has not yet run or when the manifest does not name this class, because
    * instance is still null in both cases.
    */
   public static Context getAppContext() {
        if (instance == null) {
            throw new RuntimeException("Please AndroidManifest.XML configuration MyApplication");
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so classes in secondary dex files can load before onCreate and
        // the reflection below.
        MultiDex.install(this);
        //在OPPO手机上禁用FinalizerWatchdogDaemon
        disableFinalizerWatchdog();
    }

    private void disableFinalizerWatchdog() {
        try {
            // Only brands equal to "OPPO", ignoring case, reach the reflection calls. All other
            // devices skip them.
            if ("OPPO".equalsIgnoreCase(Build.BRAND)) {
                Class<?> aClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                // stop is declared on the daemon's superclass, not on the daemon class itself,
                // hence getSuperclass.
                Method stop = aClass.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true);

                // INSTANCE is a static field holding the running daemon, so get(null) reads it
                // without a receiver.
                Field field = aClass.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                stop.invoke(field.get(null));
            }
        } catch (Exception e) {
            // Any reflective failure, such as a class or member this Android version lacks, is
            // only printed, and startup carries on.
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Set after super.onCreate. Until this line, getAppContext throws and the other static
        // methods hit a null instance.
        instance = this;
    }


    /**
     * Requires onCreate to have run. UMConfigure.init comes first, and pushAgent must be obtained
     * before the vendor channels and message handler are attached to it.
     */
    public static void initThirdPartySdks() {
        String pushSecret = instance.getString(R.string.umeng_app_secret);
        UMConfigure.init(instance, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        pushAgent = PushAgent.getInstance(instance);
        // Both callbacks are empty, so the device token and any registration error are discarded.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });

        // 百度移动统计
        StatService.setAuthorizedState(instance, true);
        StatService.start(instance);
        StatService.autoTrace(instance, true, true);

        //替换mipush厂商通道资源名
        pushAgent.setResourcePackageName("com.welverex.sns");

        //小米通道
        MiPushRegistar.register(instance, instance.getString(R.string.xiaomi_id), instance.getString(R.string.xiaomi_key));
        //华为推送
        HuaWeiRegister.register(instance);
        //魅族推送
        MeizuRegister.register(instance, instance.getString(R.string.meizu_id), instance.getString(R.string.meizu_key));
        OppoRegister.register(instance, instance.getString(R.string.oppo_id), instance.getString(R.string.oppo_key));
        VivoRegister.register(instance);

        pushAgent.setMessageHandler(new PushMessageHandler());

        // Weixin is configured only when both stored values differ from "0". A missing preference
        // reads as "0", so a saved key with no appid skips the call.
        if (!PrefsHelper.getInstance().getString("weixin_key", "0").equals("0") && !PrefsHelper.getInstance().getString("weixin_appid","0").equals("0")) {
            //appid,key
            PlatformConfig.setWeixin(PrefsHelper.getInstance().getString("weixin_appid","0"), PrefsHelper.getInstance().getString("weixin_key", "0"));
        }
        // Same rule for QQ: both qq_key and qq_appid must be stored and not "0".
        if (!PrefsHelper.getInstance().getString("qq_key", "0").equals("0") && !PrefsHelper.getInstance().getString("qq_appid","0").equals("0")) {
            //appid,key
            PlatformConfig.setQQZone(PrefsHelper.getInstance().getString("qq_appid","0"), PrefsHelper.getInstance().getString("qq_key", "0"));
        }

        UMShareAPI.get(instance);

        isMainProcess();

        //第一个参数是上下文
        //第二参数是注册时申请的APPID
        //第三个参数，是调试模式，true打开，false关闭调试
        String appId = instance.getString(R.string.bugly_release_key);
        CrashReport.initCrashReport(instance, appId, false);

        AdManagerHolder.init(instance);
    }

    //判断是否app主进程
    public static boolean isMainProcess() {
        //获取当前进程id
        int mPid = android.os.Process.myPid();
        //获取当前进程名
        String currentProcessName = "";

        //1.获取activity,相当于任务管理器
        ActivityManager activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);

        //2. 获取进程对象
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

        //3.遍历进程集合
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
            // Matches the running process by pid. If no entry matches, the name stays "" and the
            // package-name comparison returns false.
            if (info.pid == mPid) {
                currentProcessName = info.processName;
                break;
            }
        }

        //4.返回结果
        return instance.getApplicationInfo().packageName.equals(currentProcessName);
    }

}

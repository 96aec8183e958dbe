/*
 * Runs the app's launch screen: on first launch it shows a consent dialog, and afterwards it
 * fetches remote settings, may show a splash ad, then opens either the main page or the login
 * page. The flow goes onCreate, then the dialog or startMainFlow, then fetchAndroidState, then
 * either goToNextPage or a delayed loadSplashAd whose callbacks and countdown also end in
 * goToNextPage. The handler, the stopped and adResponded flags and the countdown timer are shared
 * by the lifecycle methods and the asynchronous callbacks. startMainFlow must run only after the
 * third-party SDKs are initialised, because it creates the ad loader from TTAdSdk.
 */
package com.welverex.sns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.AndroidSataBean;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.MessageHandler;
import com.welverex.sns.utils.MessageHandler.MessageCallback;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.UserPrefs;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Implements MessageCallback so that handleMessage can receive messages dispatched by the
 * MessageHandler field.
 */
public class SplashActivity extends BaseActivity implements MessageCallback {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Consent dialog, kept in a field so the accept button can dismiss it; it stays null when
     * consent was already stored.
     */
    Dialog dialog;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.rl_skip_contain)
    RelativeLayout rlSkipContain;

	/**
	 * Ad loader created in startMainFlow; it is non-null only once the main flow has started,
	 * which onResume and loadSplashAd both check.
	 */
	private TTAdNative adNative;
    /**
     * Login state read in loadSettings; goToNextPage auto-logs in only when the flag is true and
     * both strings are non-empty.
     */
    private boolean autoLogin;
    private String userToken, userUid;
    private boolean isFirst;
    /**
     * Wait in milliseconds between a successful settings response and the splash ad request.
     */
    private final long splashDelay = 2000;
    /**
     * Single handler for the delayed ad load and for timeout messages; onResume, onSplashAdLoad
     * and onDestroy each clear everything pending on it.
     */
    private final MessageHandler handler = new MessageHandler(this);
    /**
     * Created on the first ad load and reused afterwards; onDestroy cancels it and sets it back to
     * null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set in onStop, read and cleared in onResume.
     */
    private boolean stopped;
    /**
     * Set by every splash ad callback, so a timeout message arriving later in handleMessage does
     * not navigate a second time.
     */
    private boolean adResponded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than "0", such as the "1" written on accept, skips the consent
        // dialog.
        String loginTip = PrefsHelper.getInstance().getString("LoginTip", "0");
        if (loginTip.equals("0")) {
            showPrivacyDialog(getString(R.string.app_name));
        } else {
            MyApplication.initThirdPartySdks();
            startMainFlow();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    /**
     * Builds a consent dialog whose tip text has two tappable markers that open explanation pages;
     * accepting stores consent and starts the main flow, and refusing ends the process.
     */
    public void showPrivacyDialog(String appName) {
        dialog = new Dialog(this, R.style.BottomDialog_vest);
        View view = LayoutInflater.from(this).inflate(R.layout.item_login_tips_dialog, null);
        dialog.setContentView(view);
        // Neither outside taps nor Back close the dialog; only the two buttons move on from it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Dialog width is the screen width less 50 dp; on a 1080 px screen at density 3 that gives
        // 1080 - 150 = 930 px.
        lp.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(50.0F);
        lp.bottomMargin = DensityUtil.dp2px(1.0F);
        view.setLayoutParams(lp);

        // 协议弹窗提示
        TextView tvTipMsg = view.findViewById(R.id.tv_tip_msg);
        // The app name is put in front of the layout's tip text, so both marker positions are
        // found in the combined string.
        String str = appName + tvTipMsg.getText().toString();
        // Both markers must appear in the tip text; if one is missing, indexOf yields -1 and
        // setSpan is given a negative start.
        int permissionStart = str.indexOf("《权限说明》");
        int sdkListStart = str.indexOf("《第三方SDK清单》");

        SpannableString spannableStr = new SpannableString(str);
        ForegroundColorSpan permissionColor = new ForegroundColorSpan(getResources().getColor(R.color.color_3296FA));
        // The span length 6 is the number of characters in 《权限说明》, brackets included, so each span
        // covers exactly the marker.
        spannableStr.setSpan(permissionColor, permissionStart, permissionStart + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan sdkListColor = new ForegroundColorSpan(getResources().getColor(R.color.color_3296FA));
        // The span length 10 is the number of characters in 《第三方SDK清单》: two brackets, three
        // Chinese characters, the three letters SDK and two more characters.
        spannableStr.setSpan(sdkListColor, sdkListStart, sdkListStart + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan permissionSize = new AbsoluteSizeSpan(14, true);
        spannableStr.setSpan(permissionSize, permissionStart, permissionStart + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sdkListSize = new AbsoluteSizeSpan(14, true);
        spannableStr.setSpan(sdkListSize, sdkListStart, sdkListStart + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan permissionUnderline = new UnderlineSpan();
        spannableStr.setSpan(permissionUnderline, permissionStart, permissionStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan sdkListUnderline = new UnderlineSpan();
        spannableStr.setSpan(sdkListUnderline, sdkListStart, sdkListStart + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // updateDrawState is overridden so that only the underline is set; this keeps the
        // ForegroundColorSpan colour in place of the default link colour.
        ClickableSpan permissionClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyTipActivity.class);
                // PrivacyPolicyTipActivity is given type "1" for the permission text and "2" for
                // the SDK list, which decides which page it shows.
                intent.putExtra("type", "1");//权限说明
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStr.setSpan(permissionClick, permissionStart, permissionStart + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan sdkListClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyTipActivity.class);
                intent.putExtra("type", "2");//清单说明
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStr.setSpan(sdkListClick, sdkListStart, sdkListStart + 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the tint drawn on a pressed span.
        tvTipMsg.setHighlightColor(Color.TRANSPARENT);
        tvTipMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvTipMsg.setText(spannableStr);

        TextView tvTipConfig = view.findViewById(R.id.tv_tip_config);
        TextView tvTipClean = view.findViewById(R.id.tv_tip_clean);
        tvTipConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "1" here means onCreate skips the dialog on every later launch.
                PrefsHelper.getInstance().putString("LoginTip", "1");//同意已进行过弹窗提示
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // SDK initialisation has to come before startMainFlow, because startMainFlow
                // creates adNative from TTAdSdk.
                MyApplication.initThirdPartySdks();
                startMainFlow();
            }
        });
        tvTipClean.setOnClickListener(new View.OnClickListener() {//拒绝退出APP
            @Override
            public void onClick(View v) {
                // Refusing consent ends the whole process, and nothing is stored, so the dialog
                // shows again on the next launch.
                System.exit(0);
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Returns true and finishes this activity when it was started from the launcher with MAIN and
     * LAUNCHER but is not the root of its task, which means the app already has a running task to
     * return to.
     */
    private boolean finishDuplicateLauncher() {
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // After the activity has been stopped, pending handler work such as the delayed ad load is
        // cleared on return, so it does not run late. Once the flow has started (adNative is set
        // after consent), the splash goes on to the next page instead of waiting for that work.
        if (stopped) {
            stopped = false;
            handler.removeCallbacksAndMessages(null);
            if (adNative != null) {
                goToNextPage();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read and cleared by onResume, which uses it to tell a return from the background apart
        // from the first resume.
        stopped = true;
    }

    /**
     * Caches the login values that goToNextPage uses; the three one-time flags are set back to
     * true on every splash run.
     */
    @Override
    public void loadSettings() {
        super.loadSettings();
        autoLogin = UserPrefs.getInstance().getBoolean("auto_login", false);
        userToken = UserPrefs.getInstance().getString("user_token", "");
        userUid = UserPrefs.getInstance().getString("user_uid", "");
        isFirst = PrefsHelper.getInstance().getBoolean("is_first", true);
        PrefsHelper.getInstance().putBoolean("is_gift_first", true);
        PrefsHelper.getInstance().putBoolean("is_send_first", true);
        PrefsHelper.getInstance().putBoolean("is_pslcenter", true);
    }

    /**
     * Saves the screen size, leaves early for a duplicate launcher start, and then starts the
     * remote settings request that leads to navigation.
     */
    public void startMainFlow() {
        DisplayMetrics dm = new DisplayMetrics();//这个类里面主要包含了手机屏幕相关的一些信息，比如像素点font，还有px等。
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;//宽px
        int screenHeight = dm.heightPixels; //高px
        // Screen size is saved even when the duplicate check below then finishes this activity.
        PrefsHelper.getInstance().putInt("app_width", screenWidth);
        PrefsHelper.getInstance().putInt("app_height", screenHeight);

        boolean duplicate = finishDuplicateLauncher();
        if (duplicate) {
            return;
        }
        PrefsHelper.getInstance().putBoolean("hasSaveConfigInfo", false);
        setFullScreen();
        // Setting adNative here is also the signal onResume uses to tell that the flow has
        // started.
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        fetchAndroidState();
    }

    /**
     * Posts an empty body to the state endpoint; every result that is not a code "0" with
     * parseable data ends in goToNextPage without any ad.
     */
    private void fetchAndroidState() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onError(Object t) {
                goToNextPage();
            }

            @Override
            public void onSuccess(Object t) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<AndroidSataBean>>() {
                    }.getType();
                    BaseBean<AndroidSataBean> stateBean = gson.fromJson((String) t, type);
                    // The server signals success with the string code "0"; any other code skips
                    // the ad and navigates.
                    if ("0".equals(stateBean.getCode())) {
                        String android_state = stateBean.getData().getAndroid_state();

                        // If data, qq or weixin is null, the exception is caught below and the app
                        // still navigates.
                        if (!TextUtils.isEmpty(stateBean.getData().getQq().getAppid())) {
                            PrefsHelper.getInstance().putString("qq_appid", stateBean.getData().getQq().getAppid());
                        } else {
                            // An empty or null id is stored as "0" instead, so later readers
                            // always find a value under these four keys.
                            PrefsHelper.getInstance().putString("qq_appid", "0");
                        }
                        if (!TextUtils.isEmpty(stateBean.getData().getQq().getKey())) {
                            PrefsHelper.getInstance().putString("qq_key", stateBean.getData().getQq().getKey());
                        } else {
                            PrefsHelper.getInstance().putString("qq_key", "0");
                        }

                        if (!TextUtils.isEmpty(stateBean.getData().getWeixin().getAppid())) {
                            PrefsHelper.getInstance().putString("weixin_appid", stateBean.getData().getWeixin().getAppid());
                        } else {
                            PrefsHelper.getInstance().putString("weixin_appid", "0");
                        }
                        if (!TextUtils.isEmpty(stateBean.getData().getWeixin().getKey())) {
                            PrefsHelper.getInstance().putString("weixin_key", stateBean.getData().getWeixin().getKey());
                        } else {
                            PrefsHelper.getInstance().putString("weixin_key", "0");
                        }

                        PrefsHelper.getInstance().putString("androidStatus", android_state);
                        // These three ids are written only when non-empty, so a value stored on an
                        // earlier launch is kept when the server sends none.
                        if (!TextUtils.isEmpty(stateBean.getData().getSplash_code_id())) {
                            PrefsHelper.getInstance().putString("splash_code_id", stateBean.getData().getSplash_code_id());
                        }
                        if (!TextUtils.isEmpty(stateBean.getData().getTtad_app_id())) {
                            PrefsHelper.getInstance().putString("ttad_app_id", stateBean.getData().getTtad_app_id());
                        }
                        if (!TextUtils.isEmpty(stateBean.getData().getJili_code_id())) {
                            PrefsHelper.getInstance().putString("jili_code_id", stateBean.getData().getJili_code_id());
                        }
                        if (AppConfigCache.shouldSkipAd()) {
                            goToNextPage();
                        } else {
                            // The ad request is posted on the shared handler, so onResume or
                            // onDestroy can cancel it if the user leaves within those 2000 ms.
                            handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadSplashAd();
                                                    }
                                                }, splashDelay
                            );
                        }
                    } else {
                        goToNextPage();
                    }
                } catch (Exception e) {
                    // Parsing failures still navigate, so the splash never stays on screen after
                    // an unexpected response.
                    goToNextPage();
                    e.printStackTrace();
                }
            }
        };
        // The callback is handed to the shared client, which calls back with the raw response
        // string cast in onSuccess.
        HttpClient.getInstance().request(responseCallback, "post", new HashMap(), "api/User.Info/getAndroidState");
    }

    /**
     * Requests a full-screen splash ad; when it loads, it is shown with a custom countdown and
     * skip button, and every failure path moves on to the next page.
     */
    private void loadSplashAd() {
        int width = ScreenUtils.getScreenWidth(SplashActivity.this);
        int height = ScreenUtils.getScreenHeight(SplashActivity.this);
        try {
            // If the server never sent an id, the slot is built with an empty code id.
            String splash_code_id = PrefsHelper.getInstance().getString("splash_code_id", "");
            //创建开屏广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder().setCodeId(splash_code_id).setSupportDeepLink(true).setImageAcceptedSize(width, height).build();
            if (adNative != null) {
                if (adSlot != null) {
                    //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
                    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                        @MainThread
                        @Override
                        public void onError(int code, String message) {
                            FileLogger.debug("onError()", message);
                            // Each listener callback sets this first, so that handleMessage
                            // ignores a timeout message that arrives afterwards.
                            adResponded = true;
                            goToNextPage();
                        }

                        @MainThread
                        @Override
                        public void onTimeout() {
                            adResponded = true;
                            goToNextPage();
                        }

                        @MainThread
                        @Override
                        public void onSplashAdLoad(TTSplashAd ad) {
                            FileLogger.debug(TAG, "开屏广告请求成功");
                            adResponded = true;
                            // Clears any pending handler work, such as a timeout message, now that
                            // an ad has arrived.
                            handler.removeCallbacksAndMessages(null);
                            if (ad == null) {
                                return;
                            }
                            //获取SplashView
                            View splashView = ad.getSplashView();
                            //把SplashView 添加到ViewGroup中
                            mSplashContainer.removeAllViews();
                            mSplashContainer.addView(splashView);

                            //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
                            ad.setNotAllowSdkCountdown();
                            // With the SDK countdown off, this container is the skip control,
                            // wired to goToNextPage through onViewClicked.
                            rlSkipContain.setVisibility(View.VISIBLE);
                            try {
                                if (countDownTimer == null) {
                                    // With 3100 ms in 1000 ms steps, the ticks come at about 3100,
                                    // 2100 and 1100 ms left and show 3, 2 and 1, and onFinish
                                    // navigates about 3.1 seconds after the start.
                                    countDownTimer = new CountDownTimer(3100, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            int time = (int) (millisUntilFinished / 1000);
                                            tvCountdown.setText(getString(R.string.tv_countdown_text, time));
                                        }

                                        @Override
                                        public void onFinish() {
                                            goToNextPage();
                                        }
                                    };
                                }
                                // A reused timer starts over from 3100 ms.
                                countDownTimer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //设置SplashView的交互监听器
                            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    FileLogger.debug(TAG, "onAdClicked");
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    FileLogger.debug(TAG, "onAdShow");
                                }

                                @Override
                                public void onAdSkip() {
                                    FileLogger.debug(TAG, "onAdSkip");
                                    // Skip and time-over both end the splash in the same way as
                                    // the custom countdown.
                                    goToNextPage();
                                }

                                @Override
                                public void onAdTimeOver() {
                                    FileLogger.debug(TAG, "onAdTimeOver");
                                    goToNextPage();
                                }
                            });
                        }

                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed ad load still pending would run on the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Cancelling stops a countdown that would otherwise call goToNextPage after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 设置全屏。如有虚拟导航栏同样隐藏
     */
    protected void setFullScreen() {
        // Hides the system bars: before KitKat it passes View.GONE as the visibility value, and
        // from KitKat on it uses sticky immersive mode, in which a swipe shows the bars only
        // briefly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    /**
     * Message 1 is a timeout: it navigates only if no ad callback has answered yet; all other
     * message codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!adResponded) {
                    FileLogger.debug("handleMsg()", "time out ");
                    goToNextPage();
                }
                break;
        }
    }

    private void goToNextPage() {
        // Several paths lead here (resume, state answer, ad callbacks, countdown); only the first
        // one navigates.
        if (isFinishing()) {
            return;
        }
        // Example: autoLogin true with a stored uid but an empty token sends the user to
        // LoginActivity.
        boolean autoLoginFlag = autoLogin && !TextUtils.isEmpty(userUid) && !TextUtils.isEmpty(userToken);
        Intent intent = new Intent();
        if (autoLoginFlag) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
        // finish makes isFinishing true, which is what makes later calls to this method return
        // early.
        finish();
    }

    /**
     * Builds the registration agreement page from the stored backup domain, or the fallback host
     * when none is stored, with the app name added as a query parameter.
     */
    public void openRegisterProtocal(View view) {
        //1.从sp中获取后台域名
        String webImBackUpDomain = PrefsHelper.getInstance().getString("webImBackUpDomain", "http://web.sample.example");
        //2.添加访问的协议的Url
        String user_agreement_url = webImBackUpDomain + "/protocol/android_register.php" + "?appName=" + getString(R.string.app_name);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", user_agreement_url);
        String title = getResources().getString(R.string.login_registration_protocol_text);
        intent.putExtra("title", title);
        intent.putExtra("url", user_agreement_url);
        startActivity(intent);
    }

    /**
     * Unlike the agreement page, the privacy page always uses the fixed host and never reads the
     * stored domain.
     */
    public void openPrivacyPolicy(View view) {
        //1.添加访问的协议的Url
        String user_agreement_url = "http://web.sample.example" + "/protocol/android_privacy.php"+"?appName="+getString(R.string.app_name);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", user_agreement_url);
        String title = getResources().getString(R.string.login_privacy_policy_text);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * ButterKnife binds this to the skip container, which is made visible only after an ad loads.
     */
    @OnClick(R.id.rl_skip_contain)
    public void onViewClicked() {
        goToNextPage();
    }
}

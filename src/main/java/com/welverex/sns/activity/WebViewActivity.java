/*
 * Shows a web page in a WebView, either with a title bar, back and refresh controls or, when the
 * isWebGame extra is set, full screen in landscape with the title bar hidden. onCreate reads the
 * intent extras. initView installs the WebViewClient and WebChromeClient and configures the
 * WebView settings. initData creates the gift loader and loads the url. The url field is
 * overwritten each time the WebViewClient intercepts a navigation, so a refresh reloads the latest
 * intercepted address. The page-state listener keeps exitOnBack current, and that flag decides
 * whether back closes the screen or steps back through web history. chatMessage is an EventBus
 * subscriber that runs on the main thread.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.CoinsBean;
import com.welverex.sns.bean.GiftBean;
import com.welverex.sns.bean.GiftSocketBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.MyCustomeChatBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.CustomWebViewClient;
import com.welverex.sns.utils.GiftListLoader;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ProgressWebChromeClient;
import com.welverex.sns.utils.RewardVideoJsBridge;
import com.welverex.sns.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.refresh_img)
    ImageView imgRefresh;
    @BindView(R.id.web_progress)
    ProgressBar progressBar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.lottery_back_img)
    ImageView lotteryBack;
    @BindView(R.id.lottery_title_tv)
    TextView lotteryTitle;
    @BindView(R.id.title_layout)
    RelativeLayout rlTitle;

    private String url;
    private String title;
    /**
     * Starts true, so back closes the screen until the page-state listener reports history it can
     * go back through.
     */
    private boolean exitOnBack = true;
    private ProgressWebChromeClient chromeClient;
    private CustomWebViewClient webClient;
    private boolean isWebGame;
    /**
     * Created in initData. shouldOverrideUrlLoading passes it the session id from send-gift links,
     * and chatMessage reads its gift list.
     */
    private GiftListLoader giftSender;
    private String initGift;

    private GiftListLoader.GiftListListener giftCallback = new GiftListLoader.GiftListListener() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any of the string extras may be absent, which gives null. A missing isWebGame extra
        // means a normal page with a title bar.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initGift = getIntent().getStringExtra("init_gift");
        isWebGame = getIntent().getBooleanExtra("isWebGame", false);
        // Android requires window features to be requested before content is added, which is why
        // this block runs before super.onCreate.
        if (isWebGame) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_view_activity;
    }

    @Override
    public void initView() {
        super.initView();
        if (isWebGame) {
            rlTitle.setVisibility(View.GONE);
        }
        // This is the default for normal pages. The game branch further down replaces it with
        // LOAD_NO_CACHE.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webClient = new CustomWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records every intercepted address so refreshWebView reloads the current page. It
                // also hides the refresh button because a new load is starting.
                WebViewActivity.this.url = url;
                imgRefresh.setVisibility(View.GONE);
                if (url.startsWith("welverex://send_gift/?to_uid=")) {
                    String sessionId;

                    int beginIndex = url.indexOf("to_uid=") + 7;
                    sessionId = url.substring(beginIndex, url.length());
                    giftSender.setSessionId(sessionId);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        };
        webClient.setOnPageStateListener(new CustomWebViewClient.OnPageStateListener() {
            @Override
            public void onStateChanged(boolean canGoBack) {
                // canGoBack true sets exitOnBack to false. The title extra, when present, is
                // written back to the title view on every state change.
                exitOnBack = !canGoBack;
                if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
            }
        });
        webClient.setOnLoadErrorListener(new CustomWebViewClient.OnLoadErrorListener() {
            @Override
            public void onLoadError() {
                imgRefresh.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebViewClient(webClient);
        // Receives the progress bar and title view so it can drive them while pages load. A
        // progress error shows the refresh button, as a load error does.
        chromeClient = new ProgressWebChromeClient(this, progressBar, tvTitle);
        chromeClient.setOnProgressErrorListener(new ProgressWebChromeClient.OnProgressErrorListener() {
            @Override
            public void onProgressError() {
                imgRefresh.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(chromeClient);
        // 设置websettings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Game pages get DOM storage and an 8 MB app cache (1024 * 1024 * 8 = 8,388,608 bytes) in
        // the app's cache directory, with cache mode LOAD_NO_CACHE. Normal pages turn app cache
        // off, keep DOM storage on and stay on LOAD_DEFAULT.
        if (isWebGame) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            String appCachePath = getCacheDir().getAbsolutePath();
            webView.getSettings().setAppCachePath(appCachePath); // 设置  Application Caches 缓存目录
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setAppCacheEnabled(false); // do not use cache
            webView.getSettings().setDomStorageEnabled(true); // enable DOM storage
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // The "PetAndroid" JavaScript bridge is added only when the stored "LoginTip" value is
        // "1". When the preference is absent, the default "0" leaves the bridge off.
        if (PrefsHelper.getInstance().getString("LoginTip", "0").equals("1")) {
            RewardVideoJsBridge jsBridge = new RewardVideoJsBridge(this, webView);
            webView.addJavascriptInterface(jsBridge, "PetAndroid");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested on every resume, but only when another orientation is currently
        // requested.
        if (isWebGame && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Particular title extras restyle the screen. The first hides the title bar and progress
        // bar and shows the lottery back button. The second does the same and also shows the title
        // in lotteryTitle. The second and third both set "is_in_live_room", which onPause clears,
        // so the flag stays true only while that page is in front.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("幸运大转盘")) {
                rlTitle.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                lotteryBack.setVisibility(View.VISIBLE);
            }

            if (title.equals("我的等级")) {
                PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                lotteryTitle.setVisibility(View.VISIBLE);
                lotteryTitle.setText(title);
                rlTitle.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                lotteryBack.setVisibility(View.VISIBLE);
            }

            if (title.equals("排行榜")) {
                PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The loader is built with two empty strings and starts loading the gift list. The page
        // load follows.
        giftSender = new GiftListLoader(this, "", "");
        giftSender.loadGifts();
        giftSender.setListener(giftCallback);
        webView.loadUrl(url);

    }

    @OnClick(R.id.back_img)
    public void back() {
        // The title-bar back button always closes the screen, whatever the web history holds.
        finish();
    }

    @Override
    public void onBackPressed() {
        // When exitOnBack is false, canGoBack is still checked, so the screen closes instead of
        // doing nothing when the WebView has no history.
        if (exitOnBack) finish();
        else if (webView.canGoBack()) webView.goBack();
        else finish();
    }

    @OnClick(R.id.lottery_back_img)
    public void lotteryBack() {
        // Follows exitOnBack like system back, but calls goBack without checking canGoBack first.
        if (exitOnBack) finish();
        else webView.goBack();
    }

    @OnClick(R.id.refresh_img)
    public void refreshWebView() {
        // Reloads the url field, which holds the last intercepted navigation or the original
        // extra.
        imgRefresh.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefsHelper.getInstance().putBoolean("is_in_live_room", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The field is then cleared so the activity no longer holds
        // the WebView.
        webView.destroy();
        webView = null;
    }


    /**
     * SDK异步回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK so its flow can complete. The invite task
        // request is then posted for every result, whatever the request or result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        postTaskRequest("api/pet.Task/invite");
    }

    /**
     * Sends a POST with empty parameters to the given path. On success the response string is
     * parsed as BaseBean<CoinsBean> (the TypeToken keeps the generic type for Gson), and the
     * message is shown as a toast when the code is "0". Errors are ignored.
     */
    private void postTaskRequest(String url) {
        HashMap params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override

            public void onSuccess(Object data) {
                Type type = new TypeToken<BaseBean<CoinsBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CoinsBean> json = gson.fromJson((String) data, type);
                if ("0".equals(json.getCode())) {
                    ToastUtils.show(getApplicationContext(), json.getMsg());
                }

            }

            @Override
            public void onError(Object error) {

            }
        }, "post", params, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatMessage(SocketBaseBean<MessageSocketBean> bean) {
        MessageSocketBean data = bean.getData();
        MessageSocketBean.DataBean messageData = data.getData();
        data.getFromUser();
        if ("gift".equals(messageData.getType())) {
            // 礼物
            Gson gson = new Gson();
            // The message is serialized and parsed again with a typed TypeToken so that its info
            // field comes back as GiftSocketBean.DataBean. That typed value is what lets the cast
            // below succeed.
            String infoJson = gson.toJson(data);
            MessageSocketBean<GiftSocketBean.DataBean> resultBean = gson.fromJson(infoJson,
                    new TypeToken<MessageSocketBean<GiftSocketBean.DataBean>>() {
                    }.getType());
            MyCustomeChatBean myBean = new MyCustomeChatBean();
            myBean.setFromUser(data.getFromUser());
            myBean.setToUser(data.getToUser());
            MyCustomeChatBean.MessageInfo messageInfo = new MyCustomeChatBean.MessageInfo();
            messageInfo.setMsg(data.getData().getMsg());
            messageInfo.setCreate_at(data.getData().getCreate_at());
            messageInfo.setType(data.getData().getType());
            messageInfo.setInfo(resultBean.getData().getInfo());
            myBean.setData(messageInfo);
            GiftSocketBean.DataBean giftBean = (GiftSocketBean.DataBean) messageInfo.getInfo();
            List<GiftBean> giftList = giftSender.getGiftList();
            for (GiftBean bigPicBean : giftList) {
                // Compares the gift's requestId with gift_id turned into text, so gift_id 12
                // matches requestId "12". The scan stops at the first match.
                if (bigPicBean.getRequestId().equals(String.valueOf(giftBean.getGift_id()))) {
                    break;
                }
            }

        }
    }

}

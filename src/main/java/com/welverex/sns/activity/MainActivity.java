package com.welverex.sns.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.MyApplication;
import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.R;
import com.welverex.sns.app.AppState;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.base.BaseFragment;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.EventBusBean;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.NotificationBean;
import com.welverex.sns.bean.SignedBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.UnReadMsgCount;
import com.welverex.sns.bean.UnReadMsgUpdateEvent;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.bean.WeekStarBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.fragment.MessageListFragment;
import com.welverex.sns.fragment.MyFragment;
import com.welverex.sns.fragment.PetListFragment;
import com.welverex.sns.fragment.SquareFragment;
import com.welverex.sns.refoctbean.SystemConfigurationBean;
import com.welverex.sns.socket.SocketManager;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.ChatToastHelper;
import com.welverex.sns.utils.ContextHolder;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.GiftListLoader;
import com.welverex.sns.utils.OverlayPermission;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.PushHelper;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.SignedDialog;
import com.welverex.sns.view.UpgradeDialog;
import com.welverex.sns.view.XRadioGroup;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UTrack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity implements GalleryHolder.GalleryCallback {
    @BindView(R.id.bottom_rg)
    XRadioGroup radioGroup;
    @BindView(R.id.default_match_rb)
    RadioButton rbDefaultMatch;
    @BindView(R.id.entertainment_rb)
    RadioButton rbEntertainment;
    @BindView(R.id.game_rb)
    RadioButton rbGame;
    @BindView(R.id.examine_square_rb)
    RadioButton rbExamineSquare;//广场
            @BindView(R.id.examine_my_rb)
    RadioButton rbExamineMy;//我的
    @BindView(R.id.message_rb)
    RadioButton rbMessage;//消息
    @BindView(R.id.my_rb)
    RadioButton rbMy;

    @BindView(R.id.pet_rb)
    RadioButton rbPet;
    @BindView(R.id.square_rb)
    RadioButton rbSquare;


    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.bottom_bg_view)
    View bottom_bg_view;
    @BindView(R.id.red_dot)
    View redDot;
    @BindView(R.id.message_check_layout)
    RelativeLayout messageCheckLayout;

    private MyFragment myFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BaseFragment currentFragment;
    private PetListFragment petListFragment;
    private MessageListFragment messageListFragment;
    private SquareFragment squareFragment;
    private UpgradeDialog upgradeDialog;
    private boolean upgradeShown;
    private String bindPhoneToast;
    private String userType;
    private NotificationReceiver notificationReceiver;
    private ContextHolder deviceInfoHelper;
    private String userUid;
    private PushHelper pushHelper;
    private boolean newIntentFlag;

    private Badge badgeView;

    private void registerReceivers() {
        notificationReceiver = new NotificationReceiver();
        // One receiver instance is registered under two filters. The single unregisterReceiver
        // call in onDestroy removes both registrations.
        registerPrivateReceiver(notificationReceiver, new IntentFilter("com.welverex.sns.myreceiver"));
        registerPrivateReceiver(notificationReceiver, new IntentFilter("com.welverex.sns.mymatch"));
    }

    private void registerPrivateReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so only broadcasts sent within
        // the app reach it. Older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentFragment must already be set, which initDefaultFragment does, or this throws. The
        // test relies on Fragment.toString starting with the simple class name, so renaming any of
        // these classes moves it to the full-screen branch.
        if (currentFragment.toString().startsWith("MyFragment") || currentFragment.toString().startsWith("MineFragment") || currentFragment.toString().startsWith("MessageListFragment") || currentFragment.toString().startsWith("SquareFragment") || currentFragment.toString().startsWith("PetListFragment")) {
            PrefsHelper.getInstance().putBoolean("is_in_live_room", false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
        }
    }

    /**
     * Writes nothing, not even the superclass state; the missing-super lint check is suppressed to
     * allow this.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
                MyApplication.pushAgent.setAlias(UserPrefs.getInstance().getString("user_uid", ""), "uid", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.e("MainActivity", message);
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "注册失败：-------->  " + "errCode:" + errCode + ",errDesc:" + errDesc);
            }
        });

        AppState.notificationTag = "deault_tag";
        registerReceivers();
        userUid = UserPrefs.getInstance().getString("user_uid", "");
        PrefsHelper.getInstance().putBoolean("is_fakeinvite", true);
        MobclickAgent.onProfileSignIn(userUid);

        SocketManager.getInstance().connect(this);
        deviceInfoHelper = new ContextHolder(getApplicationContext());
        // The server config is fetched only until "hasSaveConfigInfo" is set. After that, the
        // upgrade check runs from stored values.
        if (!PrefsHelper.getInstance().getBoolean("hasSaveConfigInfo", false)) {
            fetchSystemConfig();
        } else {
            if (!AppConfigCache.isConfigReady()) {
                checkUpgradeStatus();
            }
        }


        if (!"Gionee".equalsIgnoreCase(Build.MANUFACTURER)) {
            AppConfigCache.isConfigReady();
        }
        badgeView = new QBadgeView(this)
                .bindTarget(redDot)
                .setBadgePadding(3, true)
                .setGravityOffset(0, 0, true)
                .setBadgeTextSize(10, true)
                .setBadgeGravity(Gravity.TOP | Gravity.START)
                .setShowShadow(false)
                .setBadgeBackgroundColor(Color.parseColor("#FF3523"))
                .stroke(ContextCompat.getColor(this, R.color.color_ffffff), 1.5f, true);
        badgeView.hide(false);
        // Both flags are read by createLocalNotification and must start false here.
        PrefsHelper.getInstance().putBoolean("isMessageChatRunning", false);
        PrefsHelper.getInstance().putBoolean("isVideoLiveRunning", false);
        PrefsHelper.getInstance().putString("user_unregister", "2");
        fetchUserInfo();
        ChatToastHelper.getInstance().setActivity(this);
        if (AppConfigCache.isConfigReady()) {
            // Channel names are split at "_" and only the first part is compared. "yingyongbao_x"
            // hides the square and message tabs, while a channel without "_" never hides them.
            String channel = AnalyticsConfig.getChannel(MyApplication.getAppContext());
            if (!TextUtils.isEmpty(channel)) {
                if (channel.contains("_")) {
                    String[] split = channel.split("_");
                    String channelPrefix = split[0];
                    if (TextUtils.equals(channelPrefix, "yingyongbao")) {// 应用宝
                        rbSquare.setVisibility(View.GONE);
                        rbMessage.setVisibility(View.GONE);
                    }
                }
            }
        }
        //宠物
        String pet_status=PrefsHelper.getInstance().getString("is_pet","0");
        if(pet_status.equals("1")) {
            String dir = PrefsHelper.getInstance().getString("pet_show_path","");
            if(!TextUtils.isEmpty(dir)){
                File imageFileDir =new File(dir);
                loadPetImages(imageFileDir);
                // Below API 23 there is no runtime overlay permission, so the service starts
                // directly. Request code 1 is the one handled in onActivityResult.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(!OverlayPermission.isGranted(this)){
                        Toast.makeText(this,"当前无权限，请授权",Toast.LENGTH_SHORT).show();
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
                    }else{
                        Bundle bundle = new Bundle();
                        // The size extra defaults to 192 when "color_level" was never stored.
                        bundle.putFloat("size",  PrefsHelper.getInstance().getFloat("color_level", 192));
                        startService(new Intent(this, FloatWindowService.class).putExtra("bundle", bundle));
                    }
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putFloat("size",  PrefsHelper.getInstance().getFloat("color_level", 192));
                    startService(new Intent(this, FloatWindowService.class).putExtra("bundle", bundle));
                }
            }

        }
    }
    /**
     * Clears the shared PetDetailedActivity cache first, then keys each subdirectory by its last
     * path segment: ".../pets/12" becomes "12". listFiles returns null for a missing path or a
     * non-directory, which leaves the cache empty.
     */
    private void loadPetImages(File parent) {

        PetDetailedActivity.imageCache.clear();
        File[] array = parent.listFiles();
        if (array != null) {
            for (File file : array) {
                //项目id
                String names[] = file.getAbsolutePath().split("/");
                loadPetImageSet(file,names[names.length-1]);
            }
        }
    }
    /**
     * Order follows listFiles, which is unspecified. createFromPath returns null for a file it
     * cannot decode, so the list may hold null entries.
     */
    protected void loadPetImageSet(File parent,String item_key) {
        File[] array = parent.listFiles();
        if (array != null) {
            List<Drawable> imageSet = new ArrayList<>();
            for (File file : array) {
                imageSet.add(Drawable.createFromPath(file.getAbsolutePath()));

            }
            PetDetailedActivity.imageCache.put(item_key,imageSet);
        }
    }
    private void fetchUserInfo() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> userInfoBeanBaseBean = gson.fromJson((String) data, type);
                if ("0".equals(userInfoBeanBaseBean.getCode())) {
                    UserInfoBean userInfo = userInfoBeanBaseBean.getData();
                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                }
            }

        }, "post", buildUidParams(), "api/User.Info/getInfo");
    }

    private HashMap<String, String> buildUidParams() {
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        return params;
    }

    /**
     * onLoginReady runs only when no upgrade dialog was shown.
     */
    private void checkUpgradeStatus() {
        checkVersionUpgrade();
        if (!upgradeShown) {
            if (!AppConfigCache.isConfigReady()) {
                onLoginReady();
            }
        }
    }

    private void fetchSystemConfig() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {
            }

            @Override
            public void onSuccess(Object data) {
                Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType();
                BaseBean<SystemConfigurationBean> beanBaseBean = new Gson().fromJson((String) data, type);
                if ("0".equals(beanBaseBean.getCode())) {
                    SystemConfigurationBean.UpgradeBean upgradeBean = beanBaseBean.getData().getUpgrade();
                    if (upgradeBean != null) {
                        AppConfigCache.getInstance().saveUpgrade(upgradeBean);
                    }
                    SystemConfigurationBean.FloatBean floatBean = beanBaseBean.getData().getHome_floating_window();
                   if(floatBean!=null){
                       AppConfigCache.getInstance().saveFloatWindow(floatBean);
                   }
                    AppConfigCache.getInstance().saveConfig(beanBaseBean.getData());
                    // Runs after the response has been stored, so anything the check reads from
                    // the store reflects this response.
                    checkUpgradeStatus();
                    bindPhoneToast = beanBaseBean.getData().getBind_phone_toast();
                    if (!AppConfigCache.isConfigReady()) {
                        if (!TextUtils.isEmpty(bindPhoneToast)) bindPhoneToast.equals("1");
                    }
                }
            }
        }, "post", params, "api/User.Info/getConfig");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void initData() {
        super.initData();
        fetchSignList();
        pushHelper = new PushHelper(this);
        fetchUnreadCount();
    }

    /**
     * The stored list is replaced before the dialog check. The dialog shows at most once per day
     * of month. Only Calendar.DATE (1 to 31) is compared, so opening on the 5th of one month and
     * next on the 5th of the following month shows nothing.
     */
    private void fetchSignList() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {
            }

            @Override
            public void onSuccess(Object data) {
                Type type = new TypeToken<BaseListBean<SignedBean>>() {
                }.getType();
                BaseListBean<SignedBean> beanBaseBean = new Gson().fromJson((String) data, type);
                if ("0".equals(beanBaseBean.getCode())) {
                    PrefsHelper.getInstance().put("signed", beanBaseBean.getData().getList());
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DATE);
                    if (day != PrefsHelper.getInstance().getInt("sign_today", 0)) {
                        showSignDialog(beanBaseBean.getData().getList());
                    }
                    // Written after every successful response, whether or not the dialog was
                    // shown.
                    PrefsHelper.getInstance().putInt("sign_today", day);
                }
            }
        }, "post", params, "api/pet.Task/signList");
    }

    private Timer timer = new Timer();
    private int novicePopIndex = 0;
    private long lastBackPressTime = 0;
    private List<NotificationBean> notificationList =
            new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Delays come from "novice_pop_list" as whole seconds in string form, and each run reschedules
     * itself with the delay at novicePopIndex. Once the index passes the end, the else branch
     * resets it to 0 and reuses the first delay. So the first delay is used twice at each wrap:
     * ["5","10"] gives 5s, 10s, 5s, 5s, 10s, and so on. A non-numeric entry makes parseInt throw
     * on the main thread.
     */
    private Runnable novicePopRunnable = new Runnable() {
        @Override
        public void run() {
            List<String> list = PrefsHelper.getInstance().getList("novice_pop_list");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (novicePopIndex < list.size()) {
                        if (i == novicePopIndex) {
                            String time = list.get(i);
                            // The seconds-to-milliseconds product is int arithmetic, so it
                            // overflows for delays above 2147483 seconds.
                            handler.postDelayed(this, Integer.parseInt(time) * 1000);
                            novicePopIndex++;
                            break;
                        }
                    } else {
                        novicePopIndex = 0;
                        String time = list.get(i);
                        handler.postDelayed(this, Integer.parseInt(time) * 1000);
                    }
                }
                if (UserPrefs.getInstance().getString("guide_status", "1").equals("0")) {
                    showGuideNotification();
                }
            } else {
                //新手任务弹窗结束后,销毁handler
                if (handler != null) {
                    handler.removeCallbacks(novicePopRunnable);
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    };


    /**
     * The fixed id 1 means each guide notification replaces the previous one. Tapping it
     * broadcasts "com.welverex.sns.mymatch" to NotificationReceiver, which selects the pet tab.
     */
    private void showGuideNotification() {

        Intent guideIntent=new Intent(MainActivity.this, MainActivity.class);
        guideIntent.putExtra("send_notification_tag","match");

        NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel defaultChannel=new NotificationChannel("default","默认通知", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists with this id changes nothing except its name.
            manager.createNotificationChannel(defaultChannel);
        }
        NotificationBean guideNotification=new NotificationBean();
        Notification notification=new NotificationCompat.Builder(MainActivity.this,"default")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.try_video_text))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(createPendingIntent(guideNotification,"com.welverex.sns.mymatch"))
                .build();
        manager.notify(1,notification);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (newIntentFlag) {
            newIntentFlag = false;
        }
    }

    /**
     * Every tab sets the system UI flags and "is_in_live_room" itself; onResume reapplies them
     * from currentFragment. default_match_rb and game_rb change flags and post events but never
     * switch the fragment.
     */
    private XRadioGroup.OnCheckedChangeListener checkedChangeListener = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(XRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.my_rb://我的
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    PrefsHelper.getInstance().putBoolean("is_in_live_room", false);
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                    }
                    switchFragment(myFragment);
                    resetTabState();
                    AppState.notificationTag = "deault_tag";
                    postEventTag("grabchateent_tag");
                    break;
                case R.id.message_rb://消息
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    if (messageListFragment == null) {
                        messageListFragment = new MessageListFragment();
                        messageListFragment.setFromMain(true);
                    }
                    switchFragment(messageListFragment);
                    resetTabState();
                    AppState.notificationTag = "deault_tag";
                    PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                    PrefsHelper.getInstance().putBoolean("is_time_grab_chat", false);
                    postEventTag("grabchateent_tag");
                    break;
                case R.id.default_match_rb:
                    PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    if (userType.equals ("1")) {
                        prepareLiveRoom();
                        AppState.notificationTag = "deault_tag";
                        EventBus.getDefault().post("send_notification_tag");
                    }
                    // liveEntryMode 1 selects the grab-chat tag, any other value the match tag. It
                    // is then forced to 2, so a second selection posts the match tag.
                    if (AppState.liveEntryMode == 1) {
                        postEventTag("grabchateent_tag");
                    }else {
                        postEventTag ("matcheent_tag");
                    }
                    AppState.liveEntryMode = 2;
                    break;
                    case R.id.pet_rb:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                        if (petListFragment == null) {
                            petListFragment = new PetListFragment();
                        }
                        switchFragment(petListFragment);
                        resetTabState();
                        AppState.notificationTag = "deault_tag";
                        postEventTag("grabchateent_tag");
                        break;
                    case R.id.square_rb:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                        if (squareFragment == null) {
                            squareFragment = new SquareFragment();
                        }
                        switchFragment(squareFragment);
                        resetTabState();
                        AppState.notificationTag = "deault_tag";
                        postEventTag("grabchateent_tag");
                        break;
                case R.id.game_rb:
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    PrefsHelper.getInstance().putBoolean("is_in_live_room", true);
                    postEventTag("grabchateent_tag");
                    break;
                case R.id.examine_square_rb:
                    resetTabState();
                    break;
                case R.id.examine_my_rb:
                    resetTabState();
                    break;
                default:
                    break;
            }

        }
    };

    private void prepareLiveRoom() {
    }

    private void resetTabState() {
    }

    /**
     * Does nothing when either fragment is null or the target is already current. A fragment is
     * added to the container only the first time; after that it is only hidden and shown.
     */
    private void switchFragment(BaseFragment fragment) {
        if (currentFragment != null && fragment != null && currentFragment != fragment) {
            fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                if (!fragment.isAdded()) {
                    // commitAllowingStateLoss lets the switch go through even after the state has
                    // been saved.
                    fragmentTransaction.hide(currentFragment).add(R.id.content, fragment).show(fragment).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                }
                currentFragment = fragment;
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        userType = UserPrefs.getInstance().getString("userType", "1");
        PrefsHelper.getInstance().putBoolean("is_guide_home_novice", false);
        initDefaultFragment();
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Tags are only posted for userType "2".
     */
    private void postEventTag(String tag) {
        if (userType.equals ("2")) {
            EventBus.getDefault().post(tag);
        }
    }

    /**
     * Cleared on every pause; onResume sets it again from the current fragment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PrefsHelper.getInstance().putBoolean("is_in_live_room", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The pet tab is checked before initView attaches the listener, so this initial selection does
     * not run the pet_rb case. The fragment is added directly instead.
     */
    private void initDefaultFragment() {
        rbPet.setChecked(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        petListFragment = new PetListFragment();
        fragmentTransaction.add(R.id.content, petListFragment).show(petListFragment);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = petListFragment;

    }

    @Override
    public void onGalleryResult(cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent result) {

    }

    @Override
    public void onDestroy() {
        SocketManager.getInstance().disconnect();
        if (null != notificationReceiver) {
            unregisterReceiver(notificationReceiver);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(novicePopRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().removeAllStickyEvents();

        super.onDestroy();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    /**
     * Two presses within 2000 ms send the user to the home screen without finishing the activity.
     * Presses at 0 and 1500 ms go home; presses at 0 and 2500 ms show the toast again.
     */
    public void exitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show(this, "再按一次将回到桌面");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    public void onLoginReady() {

    }

    /**
     * Checking a button here goes through checkedChangeListener exactly like a tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCheckGame(String eventBustag) {
        if (eventBustag.equals("show_game_fragment_tag")) {
            ((RadioButton) radioGroup.findViewById(R.id.game_rb)).setChecked(true);
        } else if (eventBustag.equals("goto_duorenliaotian")) {
            ((RadioButton) radioGroup.findViewById(R.id.game_rb)).setChecked(true);
        } else if (eventBustag.equals("exmine_my_tag")) {
            ((RadioButton) radioGroup.findViewById(R.id.examine_my_rb)).setChecked(true);
        } else if (eventBustag.equals("guide_new_user_match_tag")) {
            ((RadioButton) radioGroup.findViewById(R.id.pet_rb)).setChecked(true);
        }
    }

    /**
     * The server version must parse as a long. An empty value skips the check, and a non-numeric
     * one is caught and logged. The dialog instance is reused and not shown while the activity is
     * finishing.
     */
    private void checkVersionUpgrade() {
        try {
            String serverVersion = PrefsHelper.getInstance().getString("serverVersionCode", "");
            if (!TextUtils.isEmpty(serverVersion)) {
                long newVer = Long.parseLong(serverVersion);
                long currentVersionCode = ScreenUtils.getVersionCode(this);
                if (newVer > currentVersionCode) {
                    if (upgradeDialog == null) {
                        upgradeDialog = new UpgradeDialog(this);
                    }
                    if (isFinishing()) {
                        return;
                    }
                    upgradeDialog.show();
                    upgradeShown = true;
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This method and chatMessage both subscribe to SocketBaseBean. EventBus matches on the erased
     * class, so every posted SocketBaseBean reaches both, whatever its type argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createLocalNotification(SocketBaseBean<MessageSocketBean> socketBaseBean) {
        FileLogger.debug("createLocalNotification()", socketBaseBean.toString());
        try {

            boolean currentChat = PrefsHelper.getInstance().getBoolean("isMessageChatRunning", false);
            boolean currentLive = PrefsHelper.getInstance().getBoolean("isVideoLiveRunning", false);
            //判断当前是否有消息聊天或者视频聊天

            if (!currentChat && !currentLive) {


                String socketType = socketBaseBean.getType();
                String msgType = socketBaseBean.getData().getData().getType();

                if ("message.send".equals(socketType) && !"call_video".equals(msgType) && !"hi".equals(msgType)) {

                    String toUid = socketBaseBean.getData().getFromUser().getUid();
                    String toNickName = socketBaseBean.getData().getFromUser().getNickname();
                    String level = socketBaseBean.getData().getFromUser().getLevel();
                    String contentMsg = socketBaseBean.getData().getData().getMsg();

                    if (TextUtils.isEmpty(toUid) || TextUtils.isEmpty(toNickName)) return;
                    // A message whose sender is this user never produces a notification.
                    if (toUid.equals(userUid)) {
                        return;
                    }
                    ChatToastHelper.getInstance().showMessageToast(socketBaseBean.getData());

                    boolean isAlreadyNotified = false;
                    String startStr = "";
                    NotificationBean notificationBean = new NotificationBean();
                    notificationBean.setUid(toUid);
                    notificationBean.setNotificationNum(1);
                    notificationBean.setNickName(toNickName);
                    notificationBean.setLevel(level);
                    notificationBean.setMsgType(msgType);
                    // There is one entry per sender. A repeat message increments the stored entry
                    // in place and prefixes the count and nickname. For example, the third message
                    // from one sender shows the notification_num text for 3, then the nickname,
                    // then "：" and the message. The first message shows the plain text.
                    if (notificationList != null) {
                        if (!notificationList.isEmpty()) {
                            for (NotificationBean localNotification : notificationList) {
                                if (localNotification.getUid().equals(toUid)) {
                                    localNotification.setNotificationNum(localNotification.getNotificationNum() + 1);
                                    startStr = getString(R.string.notification_num, localNotification.getNotificationNum()) + localNotification.getNickName() + "：" + contentMsg;
                                    isAlreadyNotified = true;
                                    notificationBean = localNotification;
                                    contentMsg = startStr;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isAlreadyNotified) {
                        notificationList.add(notificationBean);
                    }
                    NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Each sender gets its own channel, keyed by uid and named after the
                        // nickname.
                        manager.createNotificationChannel(new NotificationChannel(toUid, toNickName, NotificationManager.IMPORTANCE_LOW));
                        notification = new Notification.Builder(this).setChannelId(toUid).setContentTitle(toNickName).setContentText(contentMsg).setContentIntent(createPendingIntent(notificationBean, "com.welverex.sns.myreceiver")).setSmallIcon(R.mipmap.logo).build();
                    } else {
                        notification = new NotificationCompat.Builder(this).setContentTitle(toNickName).setContentText(contentMsg).setChannelId(toUid).setContentIntent(createPendingIntent(notificationBean, "com.welverex.sns.myreceiver")).setSmallIcon(R.mipmap.logo).setOngoing(true).build();
                    }
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The sender uid is the notification id, so a newer message from the same
                    // sender replaces the older one. A uid that is not a number within int range
                    // throws here, and the catch below drops the notification.
                    manager.notify(Integer.parseInt(toUid), notification);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PendingIntent createPendingIntent(NotificationBean notificationBean, String action) {
        // The request code is the current time truncated to int, so each notification gets its own
        // PendingIntent and keeps its own extras under FLAG_UPDATE_CURRENT. Two calls in the same
        // millisecond share one.
        return PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), buildBroadcastIntent(notificationBean, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.debug("onReceive()", intent.getAction() + "=intent.getAction() ");
            if ("com.welverex.sns.myreceiver".equals(intent.getAction())) {
                NotificationBean notificationBean = (NotificationBean) intent.getSerializableExtra("notification");
                if (notificationList != null) {
                    if (!notificationList.isEmpty()) {
                        for (NotificationBean localNotification : notificationList) {
                            // The break straight after remove is what keeps the for-each from
                            // throwing ConcurrentModificationException. Removing the entry makes
                            // the sender's count start again at 1.
                            if (localNotification.getUid().equals(notificationBean.getUid())) {
                                notificationList.remove(localNotification);
                                break;
                            }
                        }
                    }
                }
                // The tap opens the chat with the notification's sender.
                Intent chat = new Intent(MainActivity.this, notificationBean.getMsgType().equals("custom_faq")
                        ? CustomeChatActivity.class : MineChatActivity.class);
                chat.putExtra("toUid", notificationBean.getUid());
                chat.putExtra("to_nickname", notificationBean.getNickName());
                startActivity(chat);
            }
            if ("com.welverex.sns.mymatch".equals(intent.getAction())) {
                Intent mainIntent = new Intent(MainActivity.this, MainActivity.class);

                startActivity(mainIntent);
                ((RadioButton) radioGroup.findViewById(R.id.pet_rb)).setChecked(true);
                EventBus.getDefault().post("ineten_tag");

            }
        }
    }

    public Intent buildBroadcastIntent(NotificationBean notificationBean, String action) {
        Intent intent = new Intent(action);
        // Fixing the package limits delivery to this app, which is how the not-exported
        // registration receives these broadcasts. The NotificationBean travels as a Serializable
        // extra and is read back with getSerializableExtra.
        intent.setPackage(getPackageName());
        intent.putExtra("notification", notificationBean);
        return intent;
    }

    public void showSignDialog(List<SignedBean> signedList) {
        SignedDialog signedDialog = new SignedDialog(this, signedList);
        signedDialog.show();
    }

    private void fetchUnreadCount() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {

            }

            @Override
            public void onSuccess(Object data) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<UnReadMsgCount>>() {
                    }.getType();
                    BaseBean<UnReadMsgCount> unReadMsgCountBaseBean = gson.fromJson((String) data, type);
                    if ("0".equals(unReadMsgCountBaseBean.getCode())) {
                        UnReadMsgCount unReadMsgCountBean = unReadMsgCountBaseBean.getData();
                        int chattedCount = Integer.parseInt(unReadMsgCountBean.getChatted_msg_count());
                        int customServiceCount = Integer.parseInt(unReadMsgCountBean.getCustom_service_msg_count());
                        int greetCount = Integer.parseInt(unReadMsgCountBean.getGreet_msg_count());
                        int systemCount = Integer.parseInt(unReadMsgCountBean.getSystem_msg_count());
                        int totalCount = chattedCount + customServiceCount + greetCount + systemCount;
                        FileLogger.debug("onSuccess()", "totalCount=" + totalCount);
                        // Totals above 99 use the fixed label "99+": 60 + 30 + 5 + 10 = 105.
                        if (totalCount > 99) {
                            badgeView.setBadgeText("99+");
                        } else if (totalCount > 0) {
                            badgeView.setBadgeText(String.valueOf(totalCount));
                        } else {
                            badgeView.hide(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, "post", params, "api/System.Msg/msg_count");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgCount(UnReadMsgUpdateEvent event) {
        FileLogger.debug("updateMsgCount()", "event" + event.toString());
        fetchUnreadCount();
    }

    private String apkPath;

    /**
     * Code 1000 comes from the unknown-sources settings screen and triggers the install whatever
     * the result. Code 1 comes from the overlay permission request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //启动安装APK
        if (requestCode == 1000) {
            installApk();
        }
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("size", PrefsHelper.getInstance().getFloat("color_level", 192));
                    startService(new Intent(this, FloatWindowService.class).putExtra("bundle", bundle));
                }
            }
        }
    }

    /**
     * apkPath is set by startRequestPackageInstallActivity. If it was never set, new File throws,
     * and the catch shows the fallback toast.
     */
    private void installApk() {
        try {

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(apkPath);

            // The installer reads the APK through a content URI, so it needs this read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The authority must match the FileProvider declared for "<package>.fileprovider".
            Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uriForFile, getContentResolver().getType(uriForFile));

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this,"安装失败，可点击通知栏下载任务安装");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String eventBusTag) {
        if (eventBusTag.equals("event_list_comments")) {
            rbSquare.setChecked(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRequestPackageInstallActivity(EventBusBean<String> eventBusBean) {
        if ("requestPakageInstall".equals(eventBusBean.getMessage())) {
            // The path is stored before the settings screen opens so that onActivityResult can
            // install it.
            apkPath = eventBusBean.getData();
            // Started in this task (no NEW_TASK), so the result comes back once the user returns.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            startActivityForResult(intent, 1000);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWeekStarChange(WeekStarBean weekStarChange) {
        FileLogger.debug("setWeekStarChange()", weekStarChange.getToUid() + "=weekStarChange.getToUid()");
        if (!TextUtils.isEmpty(weekStarChange.getToUid())) {
            // Subscribers with ThreadMode.MAIN already run on the main thread, so this posts
            // nothing and runs at once.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GiftListLoader giftListLoader = new GiftListLoader(MyApplication.getAppContext(), "", weekStarChange.getToUid());
                    giftListLoader.loadGifts();
                    giftListLoader.setListener(weekStarListener);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatMessage(SocketBaseBean<MessageSocketBean> socketBaseBean) {
        MessageSocketBean messageSocketBean = socketBaseBean.getData();
        MessageSocketBean.DataBean dataBean = messageSocketBean.getData();
        String toUid = messageSocketBean.getFromUser().getUid();
        String diamond = dataBean.getDiamond();
        String localUid = UserPrefs.getInstance().getString("user_uid", "");
        String gender = userType;
        // The diamond value is stored only for userType "2" and only for messages from another
        // user.
        if (!toUid.equals(localUid)) {
            if (gender.equals("2")) {
                PrefsHelper.getInstance().putString("diamond_value", diamond);
            }
        }
    }

    private GiftListLoader.GiftListListener weekStarListener = new GiftListLoader.GiftListListener() {
    };
}

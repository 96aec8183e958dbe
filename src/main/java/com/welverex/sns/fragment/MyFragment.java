/*
 * Builds the user's profile page: it fetches profile info, the user's pets and a task list from
 * the server, and fills a header, a three-column pet grid and a task list. All three loads run on
 * every onResume and on pull-to-refresh through refreshAll. During refreshAll, isRefreshing is
 * briefly true, so the pet load skips the loading overlay and the profile request sends request id
 * "0". Task buttons branch on the task type: the sign-in dialog, a reward video ad, invite
 * sharing, or opening a store link while notifying the server. initListeners uses taskAdapter, so
 * it needs initViews to have run first; both depend on mainActivity, which onCreate sets.
 */
package com.welverex.sns.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.activity.ChargeActivity;
import com.welverex.sns.activity.EditPersonDataActivity;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.OpenVipActivity;
import com.welverex.sns.activity.PetListActivity;
import com.welverex.sns.activity.SettingsActivity;
import com.welverex.sns.adapter.MyPetListAdapter;
import com.welverex.sns.adapter.TaskListAdapter;
import com.welverex.sns.base.BaseFragment;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.CoinsBean;
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.bean.SignedBean;
import com.welverex.sns.bean.TaskListBean;
import com.welverex.sns.bean.TtadBean;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.AdManagerHolder;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.GridDividerDecoration;
import com.welverex.sns.utils.InviteShareLauncher;
import com.welverex.sns.utils.LoginChecker;
import com.welverex.sns.utils.OverlayPermission;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.CircleImageView;
import com.welverex.sns.view.SignedDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends BaseFragment {
    @BindView(R.id.nick_name_tv)
    TextView nickNameTv;
    @BindView(R.id.id_tv)
    TextView idTv;
    @BindView(R.id.hot_recycler_view)
    RecyclerView myRecyclerView;
    @BindView(R.id.work_recycler_view)
    RecyclerView workRecycler;
    @BindView(R.id.ll_charge)
    LinearLayout ll_charge;
    @BindView(R.id.head_img)
    CircleImageView headImg;
    @BindView(R.id.tool_switch)
    Switch mToolSwitch;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Request code sent with the overlay-settings intent. The switch is re-read from the real
     * permission state in onResume when the user comes back from settings.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1;
    private MyPetListAdapter petAdapter;
    private TaskListAdapter taskAdapter;
    /**
     * Replaced as a whole by each successful pet load, and the adapter is handed the same list.
     */
    private List<MyPetBean> myPetList = new ArrayList<>();
    /**
     * userUid is read once in initViews from UserPrefs and is empty when nothing is stored.
     * requestId starts at "0" and refreshAll sets it back to "0". buildUserParams sends it when no
     * refresh is running.
     */
    private String userUid,requestId = "0";
    /**
     * Page size sent as _rows with the profile request.
     */
    private String rowsPerPage = "20";
    int pageNum = 0;
    private boolean isFirstLoad = true;
    /**
     * True only while refreshAll's synchronous body runs; buildUserParams and loadMyPets read it.
     */
    private boolean isRefreshing;
    private View rootView;
    private MainActivity mainActivity;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQQ;
    @BindView(R.id.tv_qq_qun)
    TextView tvQQ;
    @BindView(R.id.rl_hot)
    RelativeLayout rlHot;
    @BindView(R.id.iv_signed)
    ImageView ivSigned;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.tv_gold)
    TextView tvGold;
    @BindView(R.id.iv_cz_gold)
    ImageView ivGold;
    @BindView(R.id.vip_flag_img)
    ImageView ivVipFlag;
    @BindView(R.id.iv_cz_vip)
    ImageView ivVip;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    private InviteShareLauncher shareHelper;
    private String pendingText = "";
    private View headView;
    /**
     * Created in onCreate from the shared ad manager and used by loadRewardVideo to request ads.
     */
    private TTAdNative adNative;
    /**
     * Assigned in onRewardVideoAdLoad and shown from onRewardVideoCached, so the load callback
     * must come first.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set by the ad's download listener: true on the first active-download callback, false again
     * on idle.
     */
    private boolean isDownloading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast throws ClassCastException if the fragment is hosted by any other activity; many
        // later calls use mainActivity for loading overlays and toasts.
        mainActivity = (MainActivity) getActivity();
        shareHelper = new InviteShareLauncher(getActivity());
        TTAdManager ttAdManager = AdManagerHolder.get();
        // Lets the ad SDK ask for any permissions it needs, using the host activity.
        AdManagerHolder.get().requestPermissionIfNecessary(mainActivity);
        adNative = ttAdManager.createAdNative(getContext());
    }

    @Override
    protected View createView() {
        // Inflated without a parent; the root is kept and handed back to the base class.
        rootView = View.inflate(getActivity(), R.layout.mine_fragment_my, null);
        return rootView;
    }

    @Override
    public void initViews() {
        super.initViews();
        petAdapter = new MyPetListAdapter(getActivity());
        // Null starts the list empty until the first network response fills it.
        petAdapter.setNewData(null);
        headView = getLayoutInflater().inflate(R.layout.layout_my_head_item, null);
        userUid = UserPrefs.getInstance().getString("user_uid", "");
        // Pets are laid out three per row, with the divider decoration between cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 3);
        myRecyclerView.setLayoutManager(gridLayoutManager);
        myRecyclerView.addItemDecoration(new GridDividerDecoration(getContext()));
        myRecyclerView.setAdapter(petAdapter);
        taskAdapter = new TaskListAdapter(getActivity());
        taskAdapter.setNewData(null);
        workRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
        workRecycler.setAdapter(taskAdapter);

        // The cached config flag hides or shows the whole charge section.
        if(AppConfigCache.isChargeHidden()){
            ll_charge.setVisibility(View.GONE);
        }else {
            ll_charge.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends the device brand. On code "0" it caches the task list in PrefsHelper and replaces the
     * adapter data. Other codes and network errors leave the list unchanged without telling the
     * user.
     */
    private void loadTaskList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("brand", android.os.Build.BRAND);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Type type = new TypeToken<BaseListBean<TaskListBean>>() {
                }.getType();
                // The response must be a JSON string. Unlike loadMyPets, there is no try here, so
                // a bad cast or malformed JSON throws out of onSuccess.
                BaseListBean<TaskListBean> resultBean = new Gson().fromJson((String) o, type);
                if ("0".equals(resultBean.getCode())) {
                    PrefsHelper.getInstance().put("signed",resultBean.getData().getList());
                    taskAdapter.setNewData(resultBean.getData().getList());
                }
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", params, "api/pet.Task/lists");
    }
    /**
     * Fetches the sign-in records with no parameters, caches them, then opens the sign dialog with
     * the same list.
     */
    private void loadSignList() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Type type = new TypeToken<BaseListBean<SignedBean>>() {
                }.getType();
                BaseListBean<SignedBean> resultBean = new Gson().fromJson((String) o, type);
                if ("0".equals(resultBean.getCode())) {
                    PrefsHelper.getInstance().put("signed",resultBean.getData().getList());
                    showSignDialog(resultBean.getData().getList());
                }
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", params, "api/pet.Task/signList");
    }
    public void showSignDialog(List<SignedBean> list) {
        SignedDialog signedDialog = new SignedDialog(getActivity(),list);
        // The dialog can only close through its own controls, not by tapping outside it.
        signedDialog.setCanceledOnTouchOutside(false);
        signedDialog.setCallback(new SignedDialog.SignCallback() {
            @Override
            public void onSignComplete() {
                // Reloads tasks after signing, so the sign task's row reflects the new state.
                loadTaskList();
            }
        });
        signedDialog.show();
    }
    @Override
    protected void initListeners() {
        // The switch is set before its listener is attached below, so this first sync triggers
        // nothing.
        if (OverlayPermission.isGranted(getContext())) {
            mToolSwitch.setChecked(true);
        } else {
            mToolSwitch.setChecked(false);
        }
        loadUserInfo();
        // The label shows the cached group number, or nothing after the prefix if none is stored.
        tvQQ.setText("QQ交流群："+PrefsHelper.getInstance().getString("qq_qun",""));
        ivSigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a guest, the tap does nothing.
                if (LoginChecker.isLoggedIn()){
                    loadSignList();
                }
            }
        });
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taken from the adapter's current data at the clicked position, so it matches
                // what is shown.
                TaskListBean bean = (TaskListBean) adapter.getData().get(position);
                if (view.getId() == R.id.tv_btn) {
                    // A Java string switch throws NullPointerException if the task type is null.
                    // For example, a row with type "video" goes to loadRewardAd, and any unknown
                    // type falls to default and is ignored.
                    switch (bean.getTask_type()) {
                        case "sign":
                            if (LoginChecker.isLoggedIn()){
                                loadSignList();
                            }
                            break;
                        case "video":
                            loadRewardAd();
                            break;
                        case "invite":
                            shareHelper.openInviteShare();
                            break;
                        case "comment":
                            // Opens the task's URL and posts to the store-comment endpoint in the
                            // same call.
                            openUrl(getContext(),bean.getUrl(), "api/pet.Task/storeComment");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mToolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //判断当前系统版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // isPressed separates a real touch from the setChecked calls in initListeners
                    // and onResume; without it, every resume would relaunch settings. Turning the
                    // switch on or off both open the system page, because only there can the
                    // permission change.
                    if (buttonView.isPressed()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mainActivity.getPackageName()));
                        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                    }
                } else {
                    // Below API 23 only the toast appears, and the switch stays at whatever
                    // position the touch left.
                    ToastUtils.show(mainActivity,"系统版本较低，不需要开启权限");
                }
            }
        });
        rlHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PetListActivity.class);
                // Tells the pet list screen to open with type "pet_my".
                intent.putExtra("type", "pet_my");
                startActivity(intent);
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(getActivity(), EditPersonDataActivity.class);
            }
        });

        ivGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(getActivity(), ChargeActivity.class);
            }
        });
        ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityOf(getActivity(), OpenVipActivity.class);
            }
        });
        // Pull-to-refresh reloads all three sections through refreshAll.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAll();
            }
        });
        rlQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens whatever link is cached under qq_url; an empty value ends in the failure
                // toast in openQq.
                openQq(PrefsHelper.getInstance().getString("qq_url",""));
            }
        });
    }

    /**
     * Fire-and-forget POST with empty params. On code "0" the server's message is shown as a
     * toast; other codes and errors are silent.
     */
    private void postAction(String apiUrl) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Type type = new TypeToken<BaseBean<CoinsBean>>() {
                }.getType();
                BaseBean<CoinsBean> resultBean = new Gson().fromJson((String) o, type);
                if ("0".equals(resultBean.getCode())) {
                    ToastUtils.show(getContext(), resultBean.getMsg());
                }
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", params, apiUrl);
    }

    /**
     * The server is notified before the browser starts and whether or not it starts. If no app can
     * handle the URL, the exception is printed and the user sees nothing.
     */
    public void openUrl(Context context, String url,String apiUrl) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        postAction(apiUrl);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The intent has data but no action, so resolution rests on the URI alone. Any failure to
     * start, not only a missing app, shows the same toast.
     */
    public void openQq(String qqUrl) {
        Log.e("SettingsActivity", qqUrl);
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqUrl));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(getContext(), "您还没有安装QQ，请先安装软件");
        }
    }

    /**
     * Sends the cached ad type, defaulting to "video". On code "0" the server's reward amount,
     * reward name and order number go to loadRewardVideo, with orientation 1 and the code id from
     * prefs or the string resource.
     */
    public void loadRewardAd() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", PrefsHelper.getInstance().getString("type","video"));
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        // The argument delays closing the refresh header by 1000 ms; the call is
                        // harmless when no refresh is running.
                        refreshLayout.finishRefresh(1000);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<TtadBean>>() {
                        }.getType();
                        BaseBean<TtadBean> bean = gson.fromJson((String) response, type);
                        if ("0".equals(bean.getCode())) {
                            loadRewardVideo(PrefsHelper.getInstance().getString("jili_code_id",getString(R.string.video_code_id)),1,bean.getData().getReward_amount(),bean.getData().getReward_name(), bean.getData().getOrder_no());
                        } else {
                            ToastUtils.show(mainActivity.getApplicationContext(), bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mainActivity.hideLoading();
                refreshLayout.finishRefresh(1000);
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", params, "api/Wallet.Recharge/ttAd");
    }

    @NonNull
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "3");
        return params;
    }

    /**
     * Outside a refresh, the loading overlay is shown. Both the success and error paths hide it
     * and finish the refresh header, so neither stays up after a reply. A non-"0" code shows the
     * server message.
     */
    private void loadMyPets() {
        if (!isRefreshing) {
            mainActivity.showLoading();
        }
        HashMap<String, String> params = buildRequestParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        refreshLayout.finishRefresh(1000);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseListBean<MyPetBean>>() {
                        }.getType();
                        BaseListBean<MyPetBean> bean = gson.fromJson((String) response, type);
                        if ("0".equals(bean.getCode())) {
                            // The whole list is swapped, not appended, so each load shows only the
                            // latest page.
                            myPetList = bean.getData().getList();
                            petAdapter.setNewData(myPetList);
                        } else {
                            ToastUtils.show(mainActivity.getApplicationContext(), bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                mainActivity.hideLoading();
                refreshLayout.finishRefresh(1000);
            }

            @Override
            public void onError(Object o) {
                refreshLayout.finishRefresh(1000);
                mainActivity.hideLoading();
            }
        }, "post", params, "api/pet.Pet/myPet");
    }

    private void refreshAll() {
        // Resets paging state before the three loads, so buildUserParams and loadMyPets see a
        // fresh first page.
        pageNum = 1;
        requestId = "0";

        isRefreshing = true;
        loadUserInfo();
        loadMyPets();
        loadTaskList();
        // Both reads above happen as the requests are built, so later loads are plain ones again.
        isRefreshing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have changed the permission in system settings, so the switch is re-synced;
        // the isPressed check keeps this from reopening settings.
        if (OverlayPermission.isGranted(getContext())) {
            mToolSwitch.setChecked(true);
        } else {
            mToolSwitch.setChecked(false);
        }

        FileLogger.debug("onResume()", UserPrefs.getInstance().getString("userType", "") + "=type");
        // Runs on every resume, including the first display, so the sections always reload when
        // the page becomes visible.
        loadMyPets();
        loadTaskList();
        loadUserInfo();
    }

    /**
     * Explicit intent started from the given context. getActivity() passed in here is null when
     * the fragment is detached, which would throw.
     */
    private void startActivityOf(Context context, Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(context, activity);
        context.startActivity(intent);
    }

    /**
     * On code "0" it saves the user info, loads the avatar with the default head as placeholder
     * and fallback, and fills id, nickname, VIP and coin views. Other codes and errors leave the
     * views untouched.
     */
    private void loadUserInfo() {
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The user may have left the screen while the request was in flight.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> resultBean = gson.fromJson((String) o, type);
                if ("0".equals(resultBean.getCode())) {
                    UserInfoBean bean = resultBean.getData();
                    UserInfoManager.getInstance().saveUserInfo(bean);
                    Glide.with(getActivity()).load(bean.getAvatar()).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(headImg);
                    // The id shown comes from the stored uid, not from the response.
                    idTv.setText(getString(R.string.id_number, userUid));
                    nickNameTv.setText(bean.getNickname());
                    // getIs_vip() must be non-null here. "0" hides both VIP views; any other value
                    // shows them with the expiry date.
                    if (bean.getIs_vip().equals("0")){
                        tvVip.setVisibility(View.GONE);
                        ivVipFlag.setVisibility(View.GONE);
                    }else {
                        tvVip.setVisibility(View.VISIBLE);
                        ivVipFlag.setVisibility(View.VISIBLE);
                        // Fills the vip_text format resource with the expiry date from the
                        // response.
                        String vip= String.format(getString(R.string.vip_text), bean.getVip_expire_date());
                        tvVip.setText(vip);
                    }
                    // Coin count formatted through the gold_text resource.
                    String gold= String.format(getString(R.string.gold_text), bean.getCoin());
                    tvGold.setText(gold);
                }
            }

            @Override
            public void onError(Object o) {

            }
        }, "post", buildUserParams(), "api/User.Info/getInfo");

    }

    /**
     * Asks for the profile of userUid, with type "1" and 20 rows. For example, during refreshAll
     * _request_id is "0"; otherwise it is the current requestId.
     */
    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", userUid);
        if (isRefreshing) {
            params.put("_request_id", "0");
        } else {
            params.put("_request_id", requestId);
        }
        params.put("type", "1");
        params.put("_rows", rowsPerPage);
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ButterKnife binds this handler to the settings icon's click.
     */
    @OnClick(R.id.iv_setting)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }
    /**
     * Builds an ad slot carrying the reward name and amount, the user id and a JSON extra passed
     * through with the ad. For example, order "A1" yields {"order_no":"A1","bundle_id":<package
     * name>}. Any exception while building, including a non-numeric reward amount from
     * Integer.valueOf, is caught and printed, and no ad loads.
     */
    private void loadRewardVideo(String code_id, int orientation, String reward_amount, String reward_name, String order_no) {
        AdSlot adSlot = null;
        try {
            String pkgName=MyApplication.getAppContext().getPackageName();
            JSONObject mediaExtra = new JSONObject();
            mediaExtra.put("order_no",order_no);
            mediaExtra.put("bundle_id",pkgName);
            adSlot = new AdSlot.Builder()
                    .setCodeId(code_id)
                    .setSupportDeepLink(true)
                    .setRewardName(reward_name)
                    .setRewardAmount(Integer.valueOf(reward_amount))
                    .setExpressViewAcceptedSize(500,500)
                    .setUserID(UserPrefs.getInstance().getString("user_uid", ""))//用户id
                    .setMediaExtra(mediaExtra.toString())//附加参数
                    .setOrientation(orientation)//视频的播放方向
                    .build();
            // Loading is asynchronous; the outcome arrives only through this listener.
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error is only logged; the user sees no message.
                    Log.e("RewardVideoActivity", "Callback --> onError: " + code + ", " + String.valueOf(message));
                }

                @Override
                public void onRewardVideoCached() {
                    // Shown as soon as the video is cached, in the host activity.
                    rewardVideoAd.showRewardVideoAd(mainActivity);
                    Log.e("RewardVideoActivity", "Callback --> onRewardVideoCached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e("RewardVideoActivity", "Callback --> onRewardVideoAdLoad");

                    // Kept so the cached callback can show it; the interaction and download
                    // listeners are attached before any show.
                    rewardVideoAd = ad;
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd close");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            Log.e("RewardVideoActivity", "Callback --> rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                                   int errorCode,String errorMsg) {
                            // Combines the SDK's rewardAmount with the server-provided
                            // reward_name; for example, 10 and a name like coins give the prefix,
                            // then "10coins". The toast appears only when the SDK verifies the
                            // reward, and the text is logged either way.
                            String txt = "获得" + rewardAmount + reward_name;
                            Log.e("RewardVideoActivity", "Callback --> " + txt);
                            if (rewardVerify) {
                                ToastUtils.show(mainActivity,txt);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e("RewardVideoActivity", "Callback --> rewardVideoAd has onSkippedVideo");
                        }
                    });

                    // Download events only toggle isDownloading and write log lines.
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            isDownloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            // The flag flips once on the first progress callback; later progress
                            // events only log.
                            if (!isDownloading) {
                                isDownloading = true;

                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                        }

                    });
                }

                // This overload is empty; showing the ad happens in the no-argument cached
                // callback.
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

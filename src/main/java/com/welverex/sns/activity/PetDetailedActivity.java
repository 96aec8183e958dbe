/*
 * Shows one pet's details fetched from the server by the "pet_id" extra, and lets the user adopt
 * it with coins or switch it on and off as a floating pet. Adoption replies can lead to a charge
 * dialog, a VIP dialog or a reward video whose verified reward adds coins and reloads the details.
 * Switching a pet on goes through an evaluate dialog, then the openPet request, then an unzip
 * task, then an EventBus event. That event loads the pet's frames into the static image cache and
 * starts FloatWindowService once overlay permission is granted. The steps share petId,
 * havePetState, petData and the "is_pet", "down_pet" and "coinNum" preferences.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import com.welverex.sns.PetFloat.FloatWindowService;
import com.welverex.sns.R;
import com.welverex.sns.adapter.PetDetailedListAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.BuyBean;
import com.welverex.sns.bean.OderBean;
import com.welverex.sns.bean.PetDetailedBean;
import com.welverex.sns.bean.PetZipBean;
import com.welverex.sns.bean.TtadBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.AdManagerHolder;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.CacheFileUtils;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UnzipPetTask;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.ConfirmDialog;
import com.welverex.sns.view.EvaluateDialog;
import com.welverex.sns.view.NoAutoSlideScrollView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds the state of one open detail screen; a click on a recommended pet replaces this screen
 * with a new instance rather than reloading it in place.
 */
public class PetDetailedActivity extends BaseActivity {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_jb)
    TextView tvGold;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.tv_win)
    TextView tvHave;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.scroll_view)
    NoAutoSlideScrollView scrollView;
    @BindView(R.id.recommend_recycler_view)
    RecyclerView recommendRv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_gold)
    ImageView ivGold;

    private String petId;
    private List<PetDetailedBean.ListBean> recommendList = new ArrayList<>();
    private PetDetailedListAdapter recommendAdapter;
    /**
     * "1" means the user owns this pet. The main button reads it to choose between buying and
     * toggling the floating pet. loadPetDetail sets it from the server, and buyPet sets it
     * directly on success.
     */
    private String havePetState = "0";
    /**
     * Filled only by a successful openPet reply. downloadAndExtractSuccess needs it together with
     * petId to rebuild the unpacked folder path, so that event must follow openPet on this same
     * instance.
     */
    private String petData;
    /**
     * Static, so it lives as long as the process and is shared by every instance. Each key is a
     * subfolder name of the unpacked pet and each value holds the drawables of that folder's
     * files. It is cleared and refilled on each successful extract event.
     */
    public static HashMap<String, List<Drawable>> imageCache = new HashMap<>();
    /**
     * Handed to EvaluateDialog; it stays null until the first successful detail load.
     */
    private String detailImageUrl;
    /**
     * A new dialog replaces this one on each showEvaluateDialog; openPet dismisses whichever one
     * is current.
     */
    private EvaluateDialog evaluateDialog;

    @Override
    protected void initData() {
        super.initData();
        // petId comes from the "pet_uid" extra. initListeners and every request depend on it, so
        // callers must pass it.
        petId = getIntent().getStringExtra("pet_uid");
    }

    @Override
    public int getLayoutId() {
        return R.layout.pet_detailed_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // The ad native created here is the one showRewardVideo later uses to load reward videos,
        // so the video flows depend on initView having run.
        TTAdManager ttAdManager = AdManagerHolder.get();
        AdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(this);

        recommendAdapter = new PetDetailedListAdapter(this);
        // The grid starts empty and is filled when loadPetDetail succeeds.
        recommendAdapter.setNewData(null);
        // Shows three recommended pets per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recommendRv.setLayoutManager(gridLayoutManager);
        recommendRv.setAdapter(recommendAdapter);

        //初始化金币
        tvCoin.setText(UserPrefs.getInstance().getString("coinNum", ""));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The close label appears only when the floating pet is on and this pet is the one stored
        // as "down_pet". Otherwise the label comes from loadPetDetail.
        if (PrefsHelper.getInstance().getString("is_pet", "0").equals("1")&&petId.equals(PrefsHelper.getInstance().getString("down_pet", "0"))) {
            tvBtn.setText("关闭宠物");
        }
        // Opens the chosen pet's detail and finishes this one. The position indexes recommendList,
        // which loadPetDetail replaces on each load.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PetDetailedActivity.this, PetDetailedActivity.class);
                intent.putExtra("pet_uid", recommendList.get(position).getPet_id());
                startActivity(intent);
                finish();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace of the branches. Owned with "is_pet" "1": switches the pet off and stops
                // the service, and asks for an evaluation only if a different pet was stored.
                // Owned with "is_pet" "0": shows the evaluation, whose OK calls openPet. Not
                // owned: buys.
                if (havePetState.equals("1")) {
                    if (PrefsHelper.getInstance().getString("is_pet", "0").equals("1")) {
                        PrefsHelper.getInstance().putString("is_pet", "0");
                        tvBtn.setText("开启宠物");
                        Bundle data = new Bundle();
                        data.putFloat("size", PrefsHelper.getInstance().getFloat("color_level", 96f));
                        Intent intent = new Intent(PetDetailedActivity.this, FloatWindowService.class);
                        intent.putExtra("bundle", data);
                        stopService(intent);
                        // The service is stopped even when the running pet is another one. That
                        // pet is then replaced in "down_pet" by this one before the evaluation is
                        // shown.
                        if (!PrefsHelper.getInstance().getString("down_pet", "").equals(petId)) {
                            PrefsHelper.getInstance().putString("down_pet",petId);
                            showEvaluateDialog();
                        }
                    } else {
                        showEvaluateDialog();
                    }
                } else {
                  buyPet();
                }
            }
        });
    }

    /**
     * The progress value is only logged. OK ignores it and calls openPet, which dismisses this
     * dialog before its request.
     */
    private void showEvaluateDialog(){
        evaluateDialog = new EvaluateDialog(this,detailImageUrl);
        evaluateDialog.setOnProgressChangeListener(new EvaluateDialog.OnProgressChangeListener() {
            @Override
            public void onProgressChange(float progress) {
                Log.e("PetDetailedActivity", ""+progress);
            }
        });
        evaluateDialog.setOnOkClickListener(new EvaluateDialog.OnOkClickListener() {
            @Override
            public void onOkClick(float progress) {
                openPet();
            }
        });
        evaluateDialog.show();
    }

    /**
     * The coin value is supplied by the caller and shown instead of any server value. onResume
     * passes the stored "coinNum", and the reward callback passes the stored count plus the
     * reward.
     */
    private void loadPetDetail(final int coin) {
        showLoading();
        HashMap params = buildPetParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<PetDetailedBean>>() {
                        }.getType();
                        // A parse failure or missing field lands in the catch below, and the
                        // loading indicator is still hidden afterwards. A null response skips
                        // parsing and also just hides it.
                        BaseBean<PetDetailedBean> baseBean = gson.fromJson((String) response, type);
                        if ("0".equals(baseBean.getCode())) {
                            PetDetailedBean.InfoBean infoBean = baseBean.getData().getInfo();
                            detailImageUrl = infoBean.getDetail_image();
                            Log.e("PetDetailedActivity", "coin:"+coin);
                            tvCoin.setText(""+coin);
                            Glide.with(getBaseContext()).load(infoBean.getDetail_image()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.mipmap.error_logo).error(R.mipmap.error_logo).dontAnimate().into(ivImg);
                            tvName.setText(infoBean.getName());
                            //是否拥有该宠物
                            havePetState = infoBean.getHave_pet();
                            // An owned pet hides its price and shows the owned marker. An unowned
                            // pet shows its price and the adopt label.
                            if (infoBean.getHave_pet().equals("1")) {
                                tvGold.setVisibility(View.GONE);
                                ivGold.setVisibility(View.GONE);
                                tvHave.setVisibility(View.VISIBLE);
                                tvBtn.setText("开启宠物");
                            } else {
                                tvGold.setText(infoBean.getCoin());
                                tvBtn.setText("领养宠物");
                            }
                            // Checked after the ownership branch so the close label overrides the
                            // label just set when this pet is the one showing.
                            if (PrefsHelper.getInstance().getString("is_pet", "0").equals("1")&&petId.equals(PrefsHelper.getInstance().getString("down_pet", "0"))) {
                                tvBtn.setText("关闭宠物");
                            }
                            // Replaced rather than appended, so item clicks always index the list
                            // currently shown.
                            recommendList = baseBean.getData().getList();
                            recommendAdapter.setNewData(recommendList);
                        } else {
                            ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(Object response) {
                hideLoading();
            }

        }, "post", params, "api/pet.Pet/detail");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coins and ownership refresh after returning from the charge or
        // VIP screens. "coinNum" must hold a decimal integer; the "0" default covers a missing
        // key.
        loadPetDetail(Integer.parseInt(UserPrefs.getInstance().getString("coinNum", "0")));
    }

    /**
     * 领养宠物
     */
    private void buyPet() {
        // Buys with the same single pet_id parameter as the other pet requests.
        showLoading();
        HashMap params = buildPetParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<BuyBean>>() {
                        }.getType();
                        BaseBean<BuyBean> baseBean = gson.fromJson((String) response, type);
                        // On success the remaining coin count is stored and shown, and the screen
                        // is marked owned locally without reloading the details.
                        if ("0".equals(baseBean.getCode())) {
                            UserPrefs.getInstance().putString("coinNum", baseBean.getData().getSurplus_coin());
                            tvCoin.setText(baseBean.getData().getSurplus_coin());
                            havePetState = "1";
                            tvGold.setVisibility(View.GONE);
                            ivGold.setVisibility(View.GONE);
                            tvHave.setVisibility(View.VISIBLE);
                            tvBtn.setText("开启宠物");
                        } else if ("1004".equals(baseBean.getCode())) {
                            if (!AppConfigCache.isAuditMode()) {
                                showGoldLackDialog();
                            } else {
                                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                            }
                        } else if ("1010".equals(baseBean.getCode())) {
                            if (!AppConfigCache.isAuditMode()) {
                                showVipDialog();
                            } else {
                                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                            }
                        } else if ("1030".equals(baseBean.getCode())) {
                            Type orderType = new TypeToken<BaseBean<OderBean>>() {
                            }.getType();
                            BaseBean<OderBean> orderBean = gson.fromJson((String) response, orderType);
                            showRewardVideo(PrefsHelper.getInstance().getString("jili_code_id", getString(R.string.video_code_id)), 1, orderBean.getData().getReward_amount(), orderBean.getData().getReward_name(), orderBean.getData().getOrder_no());
                        } else {
                            ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(Object response) {
                hideLoading();
            }

        }, "post", params, "api/pet.Pet/buy");
    }

    /**
     * 开通尊贵的会员
     */
    private ConfirmDialog vipDialog;

    /**
     * Built once and then reused. Its confirm button opens the VIP screen and closes the dialog.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new ConfirmDialog(this, "会员即可享受随时更换宠物", false);
            vipDialog.setConfirmText((CharSequence) "了解会员特权");
            vipDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goTo = new Intent(PetDetailedActivity.this, OpenVipActivity.class);
                    startActivity(goTo);
                    vipDialog.dismiss();
                }
            });
        }
        vipDialog.show();
    }

    /**
     * 金币不足
     */
    private ConfirmDialog goldLackDialog;

    /**
     * Built once and then reused. Confirm opens the charge screen; cancel, labelled as watching a
     * video, requests a reward-video order through requestTtAd. Both buttons close the dialog.
     */
    private void showGoldLackDialog() {
        if (goldLackDialog == null) {
            String goldLackTip = getString(R.string.charge_tips_by_gold_lack);
            goldLackDialog = new ConfirmDialog(this, goldLackTip, true);
            goldLackDialog.setConfirmText((CharSequence) getString(R.string.to_charge));
            goldLackDialog.setCancelText("看视频");
            goldLackDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goTo = new Intent(PetDetailedActivity.this, ChargeActivity.class);
                    startActivity(goTo);
                    goldLackDialog.dismiss();
                }
            });
            goldLackDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //看视频
                    requestTtAd();
                    goldLackDialog.dismiss();
                }
            });
        }
        goldLackDialog.show();
    }

    /**
     * 拼接请求参数
     */
    private HashMap<String, String> buildPetParams() {
        // Holds only pet_id, taken from the launching extra, and is shared by the detail, buy and
        // openPet requests.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pet_id", petId);
        return params;
    }

    //打开宠物
    private void openPet() {
        // Dismisses evaluateDialog first, so this must only run after showEvaluateDialog, which is
        // its only caller here.
        evaluateDialog.dismiss();
        showLoading();
        HashMap params = buildPetParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<PetZipBean>>() {
                        }.getType();
                        BaseBean<PetZipBean> baseBean = gson.fromJson((String) response, type);
                        if ("0".equals(baseBean.getCode())) {
                            // petData and "down_pet" are saved before unpacking starts, because
                            // the extract-success handler rebuilds its path from them.
                            petData = baseBean.getData().getPet_data();
                            PrefsHelper.getInstance().putString("down_pet", petId);
                            tvBtn.setText("关闭宠物");
                            // Unpacking runs through the task's execute call with the pet id and
                            // the pet data. This screen learns of its result only through the
                            // BaseBean event handled below.
                            UnzipPetTask loadTask = new UnzipPetTask(getBaseContext(),petId,baseBean.getData().getPet_data());
                            loadTask.execute();
                        } else {
                            ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(Object response) {
                hideLoading();
            }

        }, "post", params, "api/pet.Pet/openPet");
    }

    /**
     * Handled on the main thread for each BaseBean event delivered to this activity. Only code "0"
     * acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadAndExtractSuccess(BaseBean baseBean) {
        if ("0".equals(baseBean.getCode())) {
           String msg = baseBean.getMsg();
            // The path is built from the cache folder for petId and petData plus the name shown in
            // tvName. If the helper returned ".../p1" and the name were "Cat", the stored path
            // would be ".../p1/Cat". The name must therefore already be loaded.
            String path = CacheFileUtils.getCacheFilePathNoZip(petId,petData)+"/"+tvName.getText().toString();
            PrefsHelper.getInstance().putString("pet_show_path", path);
            //加载图片到内存
            File file = new File(path);
            loadPreviewImages(file);
            //开启悬浮窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
                } else {
                    //设置宠物大小
                    Bundle data = new Bundle();
                    data.putFloat("size", PrefsHelper.getInstance().getFloat("color_level", 192f));
                    startService(new Intent(this, FloatWindowService.class).putExtra("bundle", data));
                }
            } else {
                Bundle data = new Bundle();
                data.putFloat("size", PrefsHelper.getInstance().getFloat("color_level", 192f));
                startService(new Intent(this, FloatWindowService.class).putExtra("bundle", data));
            }
        }
    }

    /**
     * Each entry of the pet folder becomes one cache key named after its last path segment. For
     * ".../Cat/walk" the key is "walk". An entry that is a plain file lists as null and adds no
     * key.
     */
    private void loadPreviewImages(File dir) {
        imageCache.clear();
        // listFiles is null when the folder is missing or unreadable; nothing is cached then.
        File[] subDirs = dir.listFiles();
        if (subDirs == null) {
            return;
        }
        for (File subDir : subDirs) {
            String[] pathNames = subDir.getAbsolutePath().split("/");
            String state = pathNames[pathNames.length - 1];
            loadImagesFromDir(subDir, state);
        }
    }

    /**
     * Files are added in listFiles order, which the platform does not sort.
     * Drawable.createFromPath returns null for a file it cannot decode, and that null is stored in
     * the list.
     */
    protected void loadImagesFromDir(File dir, final String state) {
        File[] files = dir.listFiles();
        if (files != null) {
            List<Drawable> drawables = new ArrayList<>();
            // 将图片加载进来
            for (File file : files) {
                drawables.add(Drawable.createFromPath(file.getAbsolutePath()));
            }
            imageCache.put(state, drawables);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the overlay-permission request from downloadAndExtractSuccess. A grant
        // here starts the service with the same size setting.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    Bundle data = new Bundle();
                    data.putFloat("size", PrefsHelper.getInstance().getFloat("color_level", 192f));
                    startService(new Intent(this, FloatWindowService.class).putExtra("bundle", data));
                }
            }
        }
    }

    /**
     * 请求激励视频订单
     */
    public void requestTtAd() {
        // Sends the "type" preference, "video" by default, to ask the server for a reward-video
        // order. Unlike the pet requests it shows no loading indicator and ignores errors.
        HashMap params = new HashMap();
        params.put("type", PrefsHelper.getInstance().getString("type", "video"));
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<TtadBean>>() {
                        }.getType();
                        BaseBean<TtadBean> baseBean = gson.fromJson((String) response, type);
                        // A successful order goes straight into showRewardVideo with the server's
                        // amount, name and order number.
                        if ("0".equals(baseBean.getCode())) {
                            showRewardVideo(PrefsHelper.getInstance().getString("jili_code_id", getString(R.string.video_code_id)), 1, baseBean.getData().getReward_amount(), baseBean.getData().getReward_name(), baseBean.getData().getOrder_no());
                        } else {
                            ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Object response) {
            }

        }, "post", params, "api/Wallet.Recharge/ttAd");
    }

    /**
     * Set in onRewardVideoAdLoad and used by onRewardVideoCached, so playback relies on the load
     * callback arriving first.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Set when an ad-triggered app download becomes active, and reset when the download listener
     * reports idle.
     */
    private boolean mHasShowDownloadActive = false;

    /***
     * 穿山甲-激励视频
     * 作用：加载激励视频广告成功后，展示激励视频广告
     */
    private void showRewardVideo(String codeId, int orientation, String rewardAmount, String reward_name, final String order_no) {
        // The try covers building the slot and starting the load, not the later callbacks. A
        // non-numeric reward amount makes Integer.valueOf throw here, so no ad is requested. An
        // amount of "20" becomes 20.
        try {
            //用户id，必传参数
            String userId = UserPrefs.getInstance().getString("user_uid", "");
            String applicationId = MyApplication.getAppContext().getPackageName();
            JSONObject obj = new JSONObject();
            // The order number and package name travel in the media extra, tying the ad's reward
            // to the server-side order.
            obj.put("order_no", order_no);
            obj.put("bundle_id", applicationId);
            //创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setRewardName(reward_name) //奖励的名称
                    .setRewardAmount(Integer.valueOf(rewardAmount))  //奖励的数量
                    //ExpressView宽高
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userId)//用户id,必传参数
                    .setMediaExtra(obj.toString()) //备用字段，用于回调结果时原样返回
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
            //请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "Callback --> onError: " + code + ", " + message);
                }

                @Override
                public void onRewardVideoCached() {
                    // Plays the ad as soon as it is cached, so no separate user step is needed
                    // after loading.
                    mttRewardVideoAd.showRewardVideoAd(PetDetailedActivity.this);
                    Log.e(TAG, "Callback --> onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                    mttRewardVideoAd = ad;
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "Callback --> rewardVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "Callback --> rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d(TAG, "Callback --> rewardVideoAd close");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "Callback --> rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            Log.e(TAG, "Callback --> rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            String logString = "";
                            if (rewardVerify)
                                logString = "获得" + rewardAmount + rewardName;
                            else logString = "获得" + rewardAmount + rewardName;
                            Log.e(TAG, "Callback --> " + logString);
                            // A reward that failed verification grants nothing.
                            if (!rewardVerify) {
                                return;
                            }
                            // The new total comes from the coin text on screen, which must hold an
                            // integer. A shown value of "120" and a reward of 30 give 150, which
                            // is stored and passed to loadPetDetail so the screen shows 150.
                            int coin = Integer.parseInt(tvCoin.getText().toString().trim());
                            coin += rewardAmount;
                            Log.e(TAG, "Callbackssssssssssss --> " + coin);
                            // A positive reward adds coins. A zero reward instead makes this pet
                            // the stored one and shows the evaluation dialog, leading on to
                            // openPet.
                            if (rewardAmount > 0) {
                                ToastUtils.show(PetDetailedActivity.this, logString);
                                UserPrefs.getInstance().putString("coinNum", "" + coin);
                                loadPetDetail(coin);
                            } else {
                                PrefsHelper.getInstance().putString("down_pet", petId);
                                showEvaluateDialog();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                        }
                    });
                    // The download callbacks only log progress and keep the active flag current;
                    // none of them changes coins or the pet state.
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log tag shared by the reward-video and ad callbacks above.
     */
    private static final String TAG = "PetDetailedActivity";
}

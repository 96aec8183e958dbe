/*
 * Builds the pet home screen from an image banner and three three-column grids for hot-ranked,
 * recommended and VIP pets, each filled by its own POST request. initData starts the four requests
 * and wires the section header rows and the floating button. Pull-down refresh and load-more
 * reissue the same four requests and differ only in the refreshMode they set, which
 * finishRefreshing reads to close the matching indicator. Each callback parses the JSON string
 * with Gson into a BaseListBean, accepts only code "0" and hands the list to a grid adapter. The
 * adapters from initViews must exist before any response arrives, and the host must be a
 * MainActivity.
 */
package com.welverex.sns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.activity.MainActivity;
import com.welverex.sns.activity.PetDetailedActivity;
import com.welverex.sns.activity.PetListActivity;
import com.welverex.sns.activity.WebViewActivity;
import com.welverex.sns.adapter.PetHotRankListAdapter;
import com.welverex.sns.adapter.PetItemAdapter;
import com.welverex.sns.adapter.PetListAdapter;
import com.welverex.sns.base.BaseFragment;
import com.welverex.sns.bean.BannerBean;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.bean.PetHotRankBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.GridDividerDecoration;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.GlideImageLoader;
import com.welverex.sns.view.MyButton;
import com.welverex.sns.view.NoAutoSlideScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PetListFragment extends BaseFragment {

    @BindView(R.id.scroll_view)
    NoAutoSlideScrollView scrollView;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout swipeRefreshLayout;

    @BindView(R.id.hot_recycler_view)
    RecyclerView hotRv;
    @BindView(R.id.rl_hot)
    RelativeLayout hotRl;
    @BindView(R.id.rl_vip)
    RelativeLayout vipRl;
    @BindView(R.id.rl_recommend)
    RelativeLayout recommendRl;

    @BindView(R.id.recommend_recycler_view)
    RecyclerView recommendRv;
    @BindView(R.id.vip_recycler_view)
    RecyclerView vipRv;

    @BindView(R.id.btn_float)
    MyButton btn_float;


    /**
     * Cast from getActivity in onCreate, so hosting this fragment in any other activity fails with
     * a ClassCastException. The loading dialog, toasts and adapters all go through it.
     */
    private MainActivity activity;
    private PetHotRankListAdapter hotAdapter;
    private PetListAdapter recommendAdapter;

    private PetItemAdapter vipAdapter;

    private View rootView;
    /**
     * When true, the request methods skip showLoading because the pull-down header already shows
     * progress. Only onPullDownRefresh sets it and loadMore clears it; it starts false, so the
     * first load shows the dialog.
     */
    private boolean isRefreshing;
    int refreshMode = 0; // 0-first 1-refresh 2-loadmore



    /**
     * Backs the hot grid and is read by its item click handler. showHotRank points it at the
     * parsed list and gives the adapter that same list, so a grid position indexes this list
     * directly.
     */
    private List<PetHotRankBean> hotRankList = new ArrayList<>();
    /**
     * Cleared and refilled in place, so it stays the same object the adapter was given.
     */
    private List<PetBean> recommendList = new ArrayList<>();

    private List<PetBean> vipList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    protected View createView() {
        // With a null root, the layout_* attributes of the inflated root are not resolved against
        // a parent.
        rootView = View.inflate(getActivity(), R.layout.fragment_pet_list, null);
        return rootView;
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Fires four independent requests; their callbacks may finish in any order, and each one
        // touches only its own section.
        loadHotRank();
        // Type "3" fills the recommended grid and type "1" the VIP grid, as dispatched in
        // loadPets.
        loadPets("3");
        loadPets("1");
        loadBanners();

        // Hides the VIP header row when the cached config says so; the VIP request above is sent
        // either way.
        if(AppConfigCache.isVipHidden())
            vipRl.setVisibility(View.GONE);
        else
            vipRl.setVisibility(View.VISIBLE);

        // The button shows only when a float URL is stored; the empty default keeps it hidden.
        String float_url = PrefsHelper.getInstance().getString("float_url", "");
        if(!float_url.equals(""))
            btn_float.setVisibility(View.VISIBLE);
        else
            btn_float.setVisibility(View.GONE);

        btn_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                String token=UserPrefs.getInstance().getString("user_token","");
                intent.setClass(getActivity(), WebViewActivity.class);
                // The URL is read again at click time, so a later change to float_url is picked
                // up. uid falls back to "0": float_url "page", uid 7 and token t give
                // "page?uid=7&token=t".
                intent.putExtra("url", PrefsHelper.getInstance().getString("float_url", "") + "?uid=" + UserPrefs.getInstance().getString("user_uid", "0") + "&token=" + token);
                startActivity(intent);
            }
        });

        hotRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each header row opens the full list screen, and the type extra chooses which of
                // the three lists it shows.
                Intent intent = new Intent(getContext(), PetListActivity.class);
                intent.putExtra("type", "pet_hot");
                startActivity(intent);
            }
        });

        recommendRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PetListActivity.class);
                intent.putExtra("type", "pet_recommend");
                startActivity(intent);
            }
        });

        vipRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PetListActivity.class);
                intent.putExtra("type", "pet_vip");
                startActivity(intent);
            }
        });

    }

    /**
     * Both callbacks hide the loading dialog and call finishRefreshing, so a failed request still
     * closes the refresh or load-more indicator.
     */
    private void loadHotRank() {
        if (!isRefreshing) {
            activity.showLoading();
        }
        // Asks for 3 rows, which fills one line of the three-column grid when the server returns
        // that many.
        HashMap<String, String> params = buildHotRankParams();

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {
                activity.hideLoading();
                finishRefreshing();
            }

            @Override
            public void onSuccess(Object data) {
                // Parsed before the dialog is hidden. showHotRank catches its own parsing errors,
                // so the two calls after it always run.
                showHotRank(data);
                activity.hideLoading();
                finishRefreshing();
            }
        }, "post", params, "api/pet.Pet/hotRank");
    }

    /**
     * Resends the same first-page requests with refreshMode 2, so finishRefreshing closes the
     * footer. Clearing isRefreshing means the loading dialog is shown again.
     */
    private void loadMore() {
        isRefreshing = false;
        refreshMode = 2;
        loadHotRank();
        loadPets("3");
        loadPets("1");
        loadBanners();
    }

    /**
     * Called by every hot-rank and pet callback, so up to three times per cycle; the banner
     * request never calls it. Mode 0, the initial load, has no indicator, so nothing happens.
     */
    private void finishRefreshing() {
        // A pull-down finishes after a 1000 ms delay, keeping the header visible briefly; a
        // load-more finishes at once.
        if (1 == refreshMode)
            swipeRefreshLayout.finishRefresh(1000);
        else if (2 == refreshMode)
            swipeRefreshLayout.finishLoadMore();
    }

    /**
     * Once a response reaches onSuccess or onError, hideLoading and finishRefreshing always run;
     * parse exceptions are printed and swallowed.
     */
    private void loadPets(final String type) {
        if (!isRefreshing) {
            activity.showLoading();
        }
        // Asks for 6 rows, which is two lines of the three-column grid.
        HashMap<String, String> params =buildPetParams(type);

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {
                activity.hideLoading();
                finishRefreshing();
            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<BaseListBean<PetBean>>() {
                        }.getType();
                        BaseListBean<PetBean> result = gson.fromJson((String) data, listType);
                        // Any code other than "0" leaves the grid unchanged and shows the server
                        // message as a toast.
                        if ("0".equals(result.getCode())) {

                            // Types other than "3" and "1" are parsed but change no grid.
                            if(type == "3"){
                                recommendList.clear();

                                // Copying into the existing list keeps recommendList the same
                                // object the adapter already holds.
                                recommendList.addAll(result.getData().getList());

                                recommendAdapter.setNewData(recommendList);
                            }else if(type == "1"){
                                vipList.clear();
                                // Here the field is pointed at the parsed list instead, and the
                                // adapter then receives that new list.
                                vipList = result.getData().getList();
                                vipAdapter.setNewData(vipList);
                            }

                        } else {
                            ToastUtils.show(activity.getApplicationContext(), result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.hideLoading();
                finishRefreshing();
            }
        }, "post", params, "api/pet.Pet/lists");
    }

    /**
     * Sends pull-down to onPullDownRefresh and pull-up to loadMore.
     */
    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout iRefreshLayout) {
                onPullDownRefresh();
            }
        });
        swipeRefreshLayout.setEnableLoadMore(true);
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout iRefreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * The flag and mode are set before the requests go out because their callbacks read
     * refreshMode to choose which indicator to finish.
     */
    private void onPullDownRefresh() {
        isRefreshing = true;
        refreshMode = 1;
        loadHotRank();
        loadPets("3");
        loadPets("1");
        loadBanners();
    }


    @NonNull
    private HashMap<String, String> buildHotRankParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "3");
        return params;
    }

    private HashMap<String, String> buildPetParams(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "6");
        params.put("type", type);
        return params;
    }

    /**
     * Never shows the loading dialog or calls finishRefreshing, so banner progress never affects
     * the indicators. On error the banner only gets a fallback background image.
     */
    private void loadBanners() {
        HashMap<String, String> params = buildHotRankParams();

        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object data) {
                mBanner.setBackgroundResource(R.mipmap.permission_camera_default);
            }

            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<BannerBean>>() {
                }.getType();
                BaseListBean<BannerBean> result = gson.fromJson((String) data, type);
                // A code other than "0" leaves the banner as it was, with no toast.
                if ("0".equals(result.getCode())) {
                    // Final, so the click listener indexes the same list the banner was given,
                    // position for position.
                    final List<BannerBean> banners = result.getData().getList();
                    mBanner.setBannerStyle(1);
                    mBanner.setImageLoader(new GlideImageLoader());
                    mBanner.setImages(banners);
                    mBanner.setBannerAnimation(Transformer.Stack);
                    mBanner.isAutoPlay(true);
                    // Auto-play advances every 3000 ms.
                    mBanner.setDelayTime(3000);
                    mBanner.setIndicatorGravity(6);
                    mBanner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Type "0" ignores the click and type "1" opens the URL in the web
                            // view. Type "2" may post an event, and any other type does nothing.
                            String bannerType = banners.get(position).getBannerType();
                            if (bannerType.equals("0")) {
                                // type "0" banners do nothing on click
                            } else if (bannerType.equals("1")) {
                                String uid=UserPrefs.getInstance().getString("user_uid","");
                                String token=UserPrefs.getInstance().getString("user_token","");
                                // Here uid defaults to empty, unlike the floating button's "0".
                                // url "page", uid 7 and token t give
                                // "page?uid=7&token=t&isDebug=0".
                                String url=banners.get(position).getUrl()+"?uid="+uid+"&token="+token+"&isDebug="+0;
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", banners.get(position).getName());
                                getActivity().startActivity(intent);
                            } else if (bannerType.equals("2")) {
                                // A type "2" banner with a null or empty URL is ignored before
                                // trim is reached.
                                if(TextUtils.isEmpty(banners.get(position).getUrl()))
                                    return;
                                String bannerUrl = banners.get(position).getUrl().trim();
                                // Only a trimmed URL starting with this prefix triggers anything;
                                // the prefix string itself is posted on the default EventBus.
                                if (bannerUrl.startsWith("goto_duorenliaotian")) {
                                    EventBus.getDefault().post("goto_duorenliaotian");
                                }
                            }
                        }
                    });
                    // start runs only after every setting above, so the banner begins with the
                    // configured images, loader, timing and listener.
                    mBanner.start();
                }
            }
        }, "post", params, "api/Home.banner/lists");
    }

    @Override
    public void initViews() {
        super.initViews();
        // Adapters start empty, and the first successful responses fill them through setNewData.
        hotAdapter = new PetHotRankListAdapter(activity);
        hotAdapter.setNewData(null);

        recommendAdapter = new PetListAdapter(activity);
        recommendAdapter.setNewData(null);

        vipAdapter = new PetItemAdapter(activity);
        vipAdapter.setNewData(null);

        // Each grid gets its own GridLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        hotRv.setLayoutManager(gridLayoutManager);
        hotRv.addItemDecoration( new GridDividerDecoration(getContext()));
        hotRv.setAdapter(hotAdapter);

        GridLayoutManager recommendLayoutManager = new GridLayoutManager(activity, 3);
        recommendRv.setLayoutManager(recommendLayoutManager);
        recommendRv.addItemDecoration( new GridDividerDecoration(getContext()));
        recommendRv.setAdapter(recommendAdapter);

        GridLayoutManager vipLayoutManager = new GridLayoutManager(activity, 3);
        vipRv.setLayoutManager(vipLayoutManager);
        vipRv.addItemDecoration( new GridDividerDecoration(getContext()));
        vipRv.setAdapter(vipAdapter);

        // 点击item跳转至宠物详情页
        hotAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PetDetailedActivity.class);
                intent.putExtra("pet_uid", hotRankList.get(position).getPet_id());
                startActivity(intent);
            }
        });

        // Refresh listeners are attached last, once the grids and adapters exist, because both
        // listeners reissue requests whose callbacks update these adapters.
        initRefreshLayout();
    }

    /**
     * A null body is ignored, and JSON errors are printed without changing the grid.
     */
    private void showHotRank(Object data) {
        if (data != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<PetHotRankBean>>() {
                }.getType();
                BaseListBean<PetHotRankBean> result = gson.fromJson((String) data, type);
                if ("0".equals(result.getCode())) {
                    // The field and the adapter now share the parsed list, which keeps click
                    // positions aligned with what is shown.
                    hotRankList = result.getData().getList();
                    hotAdapter.setNewData(hotRankList);
                } else {
                    ToastUtils.show(activity.getApplicationContext(), result.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

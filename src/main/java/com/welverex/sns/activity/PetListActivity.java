/*
 * Shows one of four pet lists in a single RecyclerView, chosen by the "type" extra, with
 * pull-to-refresh and load-more. initView builds only the adapter that matches the type, and each
 * row click opens the pet detail screen with that row's pet id. onResume, refresh and load-more
 * all set the isRefreshing, requestId and pageState fields and then call loadByType. loadByType
 * sets the title and sends one of three POST requests. Each response is parsed with Gson and
 * either replaces or appends rows. The last row's _request_id becomes the cursor for the next
 * page.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.adapter.MyPetCardAdapter;
import com.welverex.sns.adapter.PetCardAdapter;
import com.welverex.sns.adapter.PetHotRankCardAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseListBean;
import com.welverex.sns.bean.MyPetBean;
import com.welverex.sns.bean.PetBean;
import com.welverex.sns.bean.PetHotRankBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PetListActivity extends BaseActivity {
    /**
     * True for a first-page load, which replaces the rows and shows no loading dialog. False for
     * load-more, which sends the cursor, appends rows and shows the loading dialog.
     */
    private boolean isRefreshing;
    /**
     * Paging cursor. "0" asks for the first page. After each successful page it holds the last
     * row's _request_id.
     */
    private String requestId = "0";
    /**
     * Row count sent as _rows for the VIP, recommend and my-pet lists. The hot list sends its own
     * fixed count.
     */
    private String pageSize = "20";
    /**
     * Read once from the intent. initView and loadByType switch on it, so it must be non-null; a
     * String switch on null throws NullPointerException.
     */
    private String petType;
    /**
     * Each list holds only the most recently parsed page, not every row shown. It is reassigned on
     * each successful response.
     */
    private List<PetHotRankBean> hotRankList = new ArrayList<>();
    private List<PetBean> petList = new ArrayList<>();
    private List<MyPetBean> myPetList = new ArrayList<>();
    /**
     * Only the adapter for the current petType is created, so the other two stay null.
     */
    private PetHotRankCardAdapter hotRankAdapter;
    private PetCardAdapter petAdapter;
    private MyPetCardAdapter myPetAdapter;
    @BindView(R.id.back_img)
    ImageView ivBack;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.pet_recycler_view)
    RecyclerView hotRv;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    /**
     * Tells finishRefreshOrLoad which indicator to close: 0 closes neither, 1 closes refresh, 2
     * closes load-more. onResume leaves it unchanged.
     */
    int pageState = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pet_more;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        petType = getIntent().getStringExtra("type");
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initView() {
        super.initView();
        // pet_vip and pet_recommend share PetCardAdapter and its click handler because both lists
        // hold PetBean rows. Any other type builds no adapter.
        switch (petType) {
            case "pet_hot":
                hotRankAdapter = new PetHotRankCardAdapter(this);
                // The adapter starts with no rows until the first response fills it.
                hotRankAdapter.setNewData(null);
                hotRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        // The index is a position in the adapter's current data, so it stays valid
                        // after load-more appends rows.
                        PetHotRankBean bean = (PetHotRankBean) adapter.getData().get(i);
                        Intent it = new Intent(PetListActivity.this, PetDetailedActivity.class);
                        // The detail screen reads the pet id under the "pet_uid" key.
                        it.putExtra("pet_uid", bean.getPet_id());
                        startActivity(it);
                    }
                });
                break;
            case "pet_vip":
            case "pet_recommend":
                petAdapter = new PetCardAdapter(this);
                petAdapter.setNewData(null);
                petAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        PetBean bean = (PetBean) adapter.getData().get(i);
                        Intent it = new Intent(PetListActivity.this, PetDetailedActivity.class);
                        it.putExtra("pet_uid", bean.getPet_id());
                        startActivity(it);
                    }
                });
                break;
            case "pet_my":
                myPetAdapter = new MyPetCardAdapter(this);
                myPetAdapter.setNewData(null);
                myPetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        MyPetBean bean = (MyPetBean) adapter.getData().get(i);
                        Intent it = new Intent(PetListActivity.this, PetDetailedActivity.class);
                        it.putExtra("pet_uid", bean.getPet_id());
                        startActivity(it);
                    }
                });
                break;
        }
        hotRv.setLayoutManager(new LinearLayoutManager(this));
        // Uses the same type test as the switch above, so the adapter given to the view is the one
        // that was just built.
        if (petType.equals("pet_hot")) {
            hotRv.setAdapter(hotRankAdapter);
        } else if (petType.equals("pet_my")) {
            hotRv.setAdapter(myPetAdapter);
        } else {
            hotRv.setAdapter(petAdapter);
        }
        // Listeners are attached after the adapter is set, so a refresh never runs against a view
        // that has no adapter.
        setupRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Returning from the detail screen reloads the
        // first page and replaces the rows, so the list neither grows nor repeats.
        isRefreshing = true;
        requestId = "0";
        loadByType();
    }

    /**
     * Sets the screen title and starts the request for petType. VIP and recommend use the same
     * endpoint and differ only in the type value passed on.
     */
    public void loadByType() {
        switch (petType) {
            case "pet_hot":
                tvTitle.setText("推荐热宠");
                loadHotRank();
                break;
            case "pet_vip":
                tvTitle.setText("VIP宠物");
                loadPets("1");
                break;
            case "pet_recommend":
                tvTitle.setText("推荐宠物");
                loadPets("3");
                break;
            case "pet_my":
                tvTitle.setText("我的宠物");
                loadMyPets();
                break;
        }
    }

    /**
     * Builds the paged request body. For example, a load-more after a page whose last row had
     * _request_id "57" sends {_request_id: "57", _rows: "20", type: "3"}. A refresh sends "0" no
     * matter what requestId holds.
     */
    private HashMap<String, String> buildPetParams(String type) {
        HashMap<String, String> params = new HashMap<>();
        if (isRefreshing) {
            params.put("_request_id", "0");
        } else {
            params.put("_request_id", requestId);
        }
        params.put("_rows", pageSize);
        params.put("type", type);
        return params;
    }

    private void loadMyPets() {
        // During a pull-to-refresh the refresh header already shows progress, so the loading
        // dialog is shown only for other loads.
        if (!isRefreshing) {
            showLoading();
        }
        HashMap<String, String> params = buildMyPetParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
                finishRefreshOrLoad();
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        // On every successful response the refresh header is closed after a 1000
                        // ms delay, whatever pageState holds.
                        swipeRefreshLayout.finishRefresh(1000);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseListBean<MyPetBean>>() {
                        }.getType();
                        // The response is cast to String before parsing. A non-string response,
                        // malformed JSON or a null data block throws, and the catch below swallows
                        // it. The loading and refresh UI is still closed afterward.
                        BaseListBean<MyPetBean> result = gson.fromJson((String) response, type);
                        // Only code "0" counts as success. Any other code shows the server's msg
                        // as a toast and leaves the rows unchanged.
                        if ("0".equals(result.getCode())) {
                            myPetList = result.getData().getList();
                            // A refresh replaces the adapter's rows with this page. Load-more
                            // appends the page after the rows already shown.
                            if (isRefreshing) {
                                myPetAdapter.setNewData(myPetList);
                            } else {
                                myPetAdapter.addData((Collection) myPetList);
                            }
                            // The loop only acts at the last index. For example, with 20 rows it
                            // stores row 19's _request_id. An empty or null page leaves the cursor
                            // unchanged.
                            if (myPetList != null && myPetList.size() > 0) {
                                for (int k = 0; k < myPetList.size(); k++) {
                                    if (k == myPetList.size() - 1) {
                                        requestId = myPetList.get(k).get_request_id();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both success and a failed parse, so the dialog and the indicators
                // never stay open.
                hideLoading();
                finishRefreshOrLoad();
            }
        }, "post", params, "api/pet.Pet/myPet");
    }

    /**
     * type is sent as the "type" field, so one endpoint serves both the VIP list and the recommend
     * list.
     */
    private void loadPets(String type) {
        if (!isRefreshing) {
            showLoading();
        }
        HashMap<String, String> params = buildPetParams(type);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
                hideLoading();
                finishRefreshOrLoad();
            }

            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseListBean<PetBean>>() {
                        }.getType();
                        BaseListBean<PetBean> result = gson.fromJson((String) response, type);
                        if ("0".equals(result.getCode())) {
                            // The rows are replaced on refresh and appended on load-more, and the
                            // cursor advances in the same way as in loadMyPets.
                            petList = result.getData().getList();
                            if (isRefreshing) {
                                petAdapter.setNewData(petList);
                            } else {
                                petAdapter.addData((Collection) petList);
                            }
                            if (petList != null && petList.size() > 0) {
                                for (int k = 0; k < petList.size(); k++) {
                                    if (k == petList.size() - 1) {
                                        requestId = petList.get(k).get_request_id();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideLoading();
                finishRefreshOrLoad();
            }
        }, "post", params, "api/pet.Pet/lists");
    }

    //region 刷新加载
    private void onRefresh() {
        // The cursor resets to "0" so the refresh always fetches the first page again.
        isRefreshing = true;
        pageState = 1;
        requestId = "0";
        loadByType();
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                PetListActivity.this.onRefresh();
            }
        });
        // Load-more is turned on for every list type. For the hot list the request ignores the
        // cursor, so it fetches and replaces the same first rows again.
        swipeRefreshLayout.setEnableLoadMore(true);
        swipeRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                PetListActivity.this.onLoadMore();
            }
        });
    }

    private void onLoadMore() {
        // requestId is not reset here: the page after the last loaded row is fetched.
        isRefreshing = false;
        pageState = 2;
        loadByType();
    }

    @OnClick({R.id.back_img})
    public void onViewClicked(View view) {
        // Only back_img is bound to this handler, but the id is still checked before the activity
        // is finished.
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }

    /**
     * The indicator is closed only when its mode matches pageState. After a refresh, pageState
     * stays 1, so later loads started from onResume also close the refresh header.
     */
    private void finishRefreshOrLoad() {
        if (1 == pageState) {
            swipeRefreshLayout.finishRefresh(1000);
        } else if (2 == pageState) {
            swipeRefreshLayout.finishLoadMore();
        }
    }

    //热宠
    private void loadHotRank() {
        if (!isRefreshing) {
            showLoading();
        }

        // The hot-rank body never depends on isRefreshing or requestId.
        HashMap<String, String> params = buildHotRankParams();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
                hideLoading();
                finishRefreshOrLoad();
            }

            @Override
            public void onSuccess(Object response) {
                // Parsing is split out, but the closing steps stay the same as in the other
                // loaders: hide the dialog, then close the indicator.
                parseHotRank(response);
                hideLoading();
                finishRefreshOrLoad();
            }
        }, "post", params, "api/pet.Pet/hotRank");
    }

    @NonNull
    private HashMap<String, String> buildHotRankParams() {
        HashMap<String, String> params = new HashMap<>();
        // Always the first page with nine rows.
        params.put("_request_id", "0");
        params.put("_rows", "9");
        return params;
    }

    @NonNull
    private HashMap<String, String> buildMyPetParams() {
        HashMap<String, String> params = new HashMap<>();
        // Same cursor rule as buildPetParams. The my-pet endpoint takes no type field.
        if (isRefreshing) {
            params.put("_request_id", "0");
        } else {
            params.put("_request_id", requestId);
        }
        params.put("_rows", pageSize);
        return params;
    }

    private void parseHotRank(Object response) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<PetHotRankBean>>() {
                }.getType();
                BaseListBean<PetHotRankBean> result = gson.fromJson((String) response, type);
                if ("0".equals(result.getCode())) {
                    hotRankList = result.getData().getList();
                    // Always replaces the rows, even on load-more, because every hot-rank request
                    // returns the same first page.
                    hotRankAdapter.setNewData(hotRankList);
                    if (hotRankList != null && hotRankList.size() > 0) {
                        for (int k = 0; k < hotRankList.size(); k++) {
                            if (k == hotRankList.size() - 1) {
                                requestId = hotRankList.get(k).get_request_id();
                            }
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), result.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

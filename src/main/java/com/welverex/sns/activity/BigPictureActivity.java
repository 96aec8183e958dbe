/*
 * Shows chat pictures full screen in one of two modes, chosen by the "picture_type" extra. Type 0
 * or 10 builds a horizontally paging list from every URL key in the shared chat cache map and
 * opens it at the "PICTURE_POSITION" index. Any other type loads the single "picture_url" extra
 * into a zoomable view. Tapping that view closes the screen, and both working lists are emptied
 * whenever the screen pauses.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.adapter.BigPicAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BigPicBean;
import com.welverex.sns.utils.CustomChatCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class BigPictureActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv)
    PhotoView iv;
    @BindView(R.id.recycler_pic)
    RecyclerView mRecyclerView;

    /**
     * Filled from the cache map in initData. Only the keys are used, as picture URLs, and the page
     * order follows this map's iteration order.
     */
    private HashMap<String, Integer> urlPositions = new LinkedHashMap<>();
    private List<BigPicBean> pictureBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_picture;
    }

    @Override
    public void initData() {
        super.initData();
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();
        int type = intent.getIntExtra("picture_type",0);
        if(type==0||type==10){
            //左右滑动
            mRecyclerView.setVisibility(View.VISIBLE);
            int position = intent.getIntExtra("PICTURE_POSITION",0);
            urlPositions.putAll(CustomChatCache.getInstance().getChatCountMap());
            if (urlPositions.size()>0){
                for (Map.Entry<String, Integer> en:urlPositions.entrySet()) {
                    String key = en.getKey();
                    BigPicBean bigPicBean = new BigPicBean();
                    bigPicBean.setUrl(key);
                    pictureBeans.add(bigPicBean);
                }
            }
            BigPicAdapter bigPicAdapter = new BigPicAdapter();
            mRecyclerView.setAdapter(bigPicAdapter);
            bigPicAdapter.setNewData(pictureBeans);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(mRecyclerView);
            // Offset 0 puts the requested page flush with the start edge, so with five cached URLs
            // and position 2 the third URL is shown first. The snap helper then moves one whole
            // page per swipe.
            layoutManager.scrollToPositionWithOffset(position,0);

        }else{
            iv.setVisibility(View.VISIBLE);
            String url = intent.getStringExtra("picture_url");
            Glide.with(getApplicationContext()).load(url).into(iv);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pictureBeans.clear();
        urlPositions.clear();
    }

    @Override
    @OnClick(R.id.iv)
    public void onClick(View v) {
        finish();
    }
}

/*
 * Rotates pages of charge notices. Each inner list becomes one page holding a ListView sized to
 * show all its rows. setData clears the old pages and builds the new ones on a pool thread. Each
 * finished page is posted to a handler on the constructing thread, which adds it to the flipper.
 * Once data has more than one list, the pages flip every 2 seconds; otherwise flipping is stopped.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.welverex.sns.R;
import com.welverex.sns.adapter.ChargeNoticeAdapter;
import com.welverex.sns.bean.ChargeNoticeBean;
import com.welverex.sns.utils.ThreadPoolUtil;

import java.util.List;

public class MyViewFlipper extends ViewFlipper {

    /**
     * Kept so each page adder can check how many pages the whole data set has.
     */
    private List<List<ChargeNoticeBean.ListBean>> dataLists;
    private LayoutInflater inflater;

    private Handler handler;

    public MyViewFlipper(Context context) {
        super(context);
        initFlipper(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlipper(context);
    }

    private void initFlipper(Context context) {
        inflater = LayoutInflater.from(context);
        // The Handler uses the looper of the thread that built the view, so the pool thread's
        // posts are added there.
        handler = new Handler();
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_enter));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.notice_exit));
    }

    public void setData(final List<List<ChargeNoticeBean.ListBean>> data) {
        dataLists = data;
        removeAllViews();
        // A null or empty list leaves the flipper with no pages.
        if (data == null || data.isEmpty()) {
            return;
        }
        ThreadPoolUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A pool thread may run this again, and only one Looper is allowed per thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                for (List<ChargeNoticeBean.ListBean> dataList : data) {
                    View view = inflater.inflate(R.layout.charge_notice_layout, null);
                    ListView listView = view.findViewById(R.id.list_view);
                    listView.setAdapter(new ChargeNoticeAdapter(getContext(), dataList));

                    // 按子项总高度设置ListView高度
                    setListViewHeightByItem(listView);

                    FlipperItemAdder adder = new FlipperItemAdder(view);
                    // Each page is posted on its own, so pages appear one by one as they are
                    // built.
                    handler.post(adder);
                }
            }
        });
    }

    private class FlipperItemAdder implements Runnable {

        private View itemView;

        public FlipperItemAdder(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public void run() {
            addView(itemView);
            // This checks the full data size, not the number of pages added so far. For example,
            // with 3 lists, flipping starts when the first page is added, and the call repeats for
            // each later page.
            if (dataLists.size() > 1) {
                setFlipInterval(2000);
                startFlipping();
            } else {
                stopFlipping();
            }
        }
    }

    private void setListViewHeightByItem(ListView listView) {
        if(listView == null){
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
            return;
        }
        int totalHeight = 0;
        for(int i=0; i < listAdapter.getCount(); i++){
            //listAdapter.getCount()是子项的个数
            //计算子项View的宽高
            View listItem = listAdapter.getView(i, null, listView);
            //统计所有子项的总高度
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}

/*
 * Shows notices in a horizontal list that scrolls slowly. The constructor inflates the layout,
 * attaches an adapter over a shared list, a layout manager with a custom scroll speed, and a 20 dp
 * edge spacing. addNotices appends items and, 1.5 seconds later, starts a smooth scroll toward the
 * end. The close icon hides the whole layout and stops the scroll.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welverex.sns.R;
import com.welverex.sns.adapter.NoticeAdapter;
import com.welverex.sns.bean.NoticeBean;
import com.welverex.sns.utils.CustomScrollSpeedHorzitontalinearLayoutManager;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.EdgeSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class NoticeViewFlipperLayout extends LinearLayout {

    private Context context;

    /**
     * The adapter reads this same list, so items are added here and the adapter is then notified.
     */
    private List<NoticeBean.ItemBean> notices = new ArrayList<>();

    private ManualScrollForbidRecyclerView recyclerView;

    private LayoutInflater inflater;

    private NoticeAdapter adapter;

    private ImageView closeImage;

    public NoticeViewFlipperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.notice_view_flipper_layout, this);

        closeImage = findViewById(R.id.close_img);
        // The click handler reads recyclerView when a click happens, by which time it has been
        // assigned below.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                recyclerView.stopScroll();
            }
        });
        recyclerView = findViewById(R.id.auto_recycler_view);
        adapter = new NoticeAdapter(context, notices);
        recyclerView.setAdapter(adapter);
        CustomScrollSpeedHorzitontalinearLayoutManager manager = new CustomScrollSpeedHorzitontalinearLayoutManager(context);
        float linearSpeed = 0.007F;
        // The speed is passed unchanged to the custom layout manager, which decides how it is
        // used.
        manager.setScrollSpeed(linearSpeed);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(DensityUtils.getInstance().dpToPx(context, 20.0F), false));

    }

    public void addNotices(List<NoticeBean.ItemBean> data, boolean isShowCloseImation) {
        // Items are added to the existing ones, so repeated calls build up the list.
        notices.addAll(data);
        adapter.notifyDataSetChanged();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Targeting the largest int position sends the smooth scroll toward the last item
                // of the adapter. Every call posts another such scroll.
                recyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 1500);
        // The close icon's visibility is set again on each call, according to the flag.
        if (isShowCloseImation) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }
}

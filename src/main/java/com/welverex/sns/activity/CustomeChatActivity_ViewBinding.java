/*
 * Binds CustomeChatActivity's chat screen: a refresh layout, the message list, the title, the text
 * box and two bottom layouts as fields, plus four debounced click handlers. Views that only
 * receive clicks, the camera and album actions, are kept only in private fields and never reach
 * the activity. unbind() nulls the activity's fields, then detaches each click listener, and can
 * run only once.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welverex.sns.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds CustomeChatActivity's views and its back, input, camera and album clicks.
 */
public class CustomeChatActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind(); its nullness is the guard against a second
     * unbind().
     */
    private CustomeChatActivity target;

    private View viewBackImg;
    private View viewInputLayout;
    private View viewActionPhoto;
    private View viewActionPicture;

    @UiThread
    public CustomeChatActivity_ViewBinding(final CustomeChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both looks up and type-checks. It throws IllegalStateException
        // with this description if swipeLayout is missing or is not a SmartRefreshLayout.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.message_rv, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "field 'imgBack' and method 'back'");
        target.imgBack = Utils.castView(view, R.id.back_img, "field 'imgBack'", ImageView.class);
        viewBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
        target.editChat = Utils.findRequiredViewAsType(source, R.id.chat_edt, "field 'editChat'", EditText.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'llBottom'", LinearLayout.class);
        // The whole input_layout receives the tap, not just the text box. It is stored both as
        // layoutInput and in viewInputLayout for unbind().
        view = Utils.findRequiredView(source, R.id.input_layout, "field 'layoutInput' and method 'showBottomLayout'");
        target.layoutInput = Utils.castView(view, R.id.input_layout, "field 'layoutInput'", LinearLayout.class);
        viewInputLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBottomLayout();
            }
        });
        // Only a method is bound for action_photo, so the description names no field and no cast
        // is made; any View type is accepted.
        view = Utils.findRequiredView(source, R.id.action_photo, "method 'takePicture'");
        viewActionPhoto = view;
        // Debounced: a second tap that arrives before the first is handled is dropped, so a double
        // tap calls takePicture() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePicture();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_picture, "method 'selectPhoto'");
        viewActionPicture = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPhoto();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomeChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.imgBack = null;
        target.tvTitle = null;
        target.editChat = null;
        target.llBottom = null;
        target.layoutInput = null;

        // Listeners are removed after the fields are nulled. This order works because the private
        // view copies are still set.
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewInputLayout.setOnClickListener(null);
        viewInputLayout = null;
        viewActionPhoto.setOnClickListener(null);
        viewActionPhoto = null;
        viewActionPicture.setOnClickListener(null);
        viewActionPicture = null;
    }
}

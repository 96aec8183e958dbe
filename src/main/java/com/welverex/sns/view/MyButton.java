/*
 * Makes the draggable float button with the custom_button layout and puts an image into it, loaded
 * with Glide from the URL stored under "float_img" in preferences.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.utils.PrefsHelper;

public class MyButton extends AbastractDragFloatActionButton {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(View view) {
        // This runs from the base constructor, and view is this button itself, so iv_float must be
        // in custom_button.
        ImageView floatImage = view.findViewById(R.id.iv_float);
        Glide.with(getContext())
                .load(PrefsHelper.getInstance().getString("float_img", ""))
                .into(floatImage);
    }

    /**
     * 获取布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.custom_button;
    }

}

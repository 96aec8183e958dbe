/*
 * Binds task rows: title, description, and a button whose style depends on can_click and whose
 * text comes from the task; taps on the button go to the base adapter's child click listener.
 */
package com.welverex.sns.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.sns.R;
import com.welverex.sns.bean.TaskListBean;

//任务

public class TaskListAdapter extends BaseQuickAdapter<TaskListBean, BaseViewHolder> {

    private Context context;
    public TaskListAdapter(Context context) {
        super(R.layout.task_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_tips,item.getDesc());

        TextView tv_btn = helper.getView(R.id.tv_btn);

        // can_click "0" gets caomei_btn_shape with color_cCCCCCC text, and any other value gets
        // caomei_btn_shape_no with color_ff8000; a null can_click throws NullPointerException.
        if (item.getCan_click().equals("0")){
            tv_btn.setBackground(context.getResources().getDrawable(R.drawable.caomei_btn_shape));
            tv_btn.setTextColor(context.getResources().getColor(R.color.color_cCCCCCC));
        }else{
            tv_btn.setBackground(context.getResources().getDrawable(R.drawable.caomei_btn_shape_no));
            tv_btn.setTextColor(context.getResources().getColor(R.color.color_ff8000));
        }

        tv_btn.setText(item.getTask_btn_txt());
        // Registered whatever can_click is, so the click handler must check it.
        helper.addOnClickListener(R.id.tv_btn);
    }
}

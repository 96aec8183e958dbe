// Stand-in for AndroidPicker's WheelPicker base (library not served by any registry).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog at the bottom of the screen with cancel and submit on top and one or more columns of
 * choices below. A tap picks an item of a column; submit reports the picked items.
 */
public abstract class WheelPicker {
    protected final Activity activity;
    private int textColorFocus = 0xFF0288CE;
    private int textColorNormal = 0xFF999999;
    private int textSize = 16;
    private int offset = 2;
    private int topPadding;
    private int submitTextColor = 0xFF0288CE;
    private int cancelTextColor = Color.BLACK;
    private boolean canceledOnTouchOutside = true;
    protected boolean useWeight;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** How many items show above and below the picked one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Whether the columns share the width equally. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(makeButton("取消", cancelTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(makeButton("确定", submitTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        View center = makeCenterView();
        center.setPadding(0, topPadding, 0, topPadding);
        root.addView(center);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView makeButton(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setGravity(Gravity.CENTER);
        int padding = px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    /** A column of items; the picked one shows in the focus colour, in the middle of the column. */
    protected ListView makeColumn(final List<String> items, final int selected, final OnItemPicked onPicked) {
        final ListView column = new ListView(activity);
        final int rowHeight = px(textSize * 2.5f);
        final int[] picked = {selected};
        column.setDivider(null);
        column.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight(rowHeight);
                view.setHeight(rowHeight);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                view.setTextColor(position == picked[0] ? textColorFocus : textColorNormal);
                return view;
            }
        });
        column.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked[0] = position;
                column.invalidateViews();
                // Picking here is a tap on a row, which is then scrolled to the middle.
                // AndroidPicker's pickers instead use scrolling wheels whose centred item is the
                // pick.
                column.setSelectionFromTop(position, rowHeight * offset);
                onPicked.onItemPicked(position);
            }
        });
        column.setLayoutParams(new LinearLayout.LayoutParams(useWeight ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                rowHeight * (2 * offset + 1), useWeight ? 1 : 0));
        column.setSelectionFromTop(selected, rowHeight * offset);
        return column;
    }

    protected interface OnItemPicked {
        void onItemPicked(int position);
    }

    private int px(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}

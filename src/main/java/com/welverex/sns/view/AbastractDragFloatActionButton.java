/*
 * Makes a RelativeLayout that holds a layout chosen by a subclass and lets the user drag it
 * anywhere inside its parent's bounds. The constructor inflates getLayoutId() into this view and
 * passes the result to initView. Because inflating with a non-null root returns that root,
 * initView receives this layout itself. Both calls run while the base constructor is still
 * running, so subclass field initializers have not run yet. Touch handling keeps the last finger
 * position and the parent size between events: a press records them, each move shifts the view and
 * clamps it, and release decides whether it counts as a press.
 */
package com.welverex.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 可拖拽的浮点按钮
 *
 */

public abstract class AbastractDragFloatActionButton extends RelativeLayout {


    /**
     * Screen (raw) coordinates of the last touch point that was applied, so each move only adds
     * the change since then.
     */
    private int lastX;
    private int lastY;

    /**
     * 控件是否被拖拽中
     */
    private boolean isDragging;

    /**
     * 父控件的高度
     */
    private int parentHeight;

    /**
     * 父控件的宽度
     */
    private int parentWidth;

    /**
     * Chains to the three-argument constructor, which does the inflation.
     */
    public AbastractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Subclasses must return a valid layout id here, and initView must only use the views of
        // that layout.
        initView(LayoutInflater.from(context).inflate(getLayoutId(), this));
    }

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs before RelativeLayout runs its usual
        // measuring.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, at the top-left corner at its measured size, so at least
        // one child must exist.
        View childView = getChildAt(0);
        childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Each new press starts as a possible click; only real movement turns it into a
                // drag.
                isDragging = false;
                //禁止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    // The parent size is read again on every press, so the drag bounds follow any
                    // resizing of the parent between gestures.
                    parentHeight = ((ViewGroup) getParent()).getHeight();
                    parentWidth = ((ViewGroup) getParent()).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //父控件的宽高都>0时才允许拖拽
                if (parentHeight > 0 && parentWidth > 0) {
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    //移动距离大于0才视为拖拽
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    // dx and dy are whole pixels, so any non-zero move gives a distance of at
                    // least 1. Once the button has moved, the gesture stays a drag until the next
                    // press, even if later moves have no whole-pixel change.
                    if (distance > 0) {
                        isDragging = true;
                        float x = getX();
                        float y = getY();
                        //可拖拽的X轴（左右）
                        x += dx;
                        // Clamping keeps the whole view inside the parent. For example, with
                        // parentWidth 1080 and width 200, x stays between 0 and 880, so x 850
                        // moved by dx 60 gives 910, which is clamped to 880.
                        if (x < 0) {
                            x = 0;
                        } else if (x > parentWidth - getWidth()) {
                            x = parentWidth - getWidth();
                        }
                        //可拖拽Y轴（上下）
                        y += dy;
                        if (y < 0) {
                            y = 0;
                        } else if (y > parentHeight - getHeight()) {
                            y = parentHeight - getHeight();
                        }
                        // 移动View
                        setX(x);
                        setY(y);
                        // 记录平移过程中最后一次手指所处的位置
                        lastX = rawX;
                        lastY = rawY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a drag the pressed look is cleared. Without a drag the view stays pressed,
                // and super.onTouchEvent completes the click below.
                setPressed(!isDragging);
                break;
        }
        // While dragging, the event is consumed here and super never sees the MOVE or UP events,
        // so a drag never fires a click.
        return isDragging || super.onTouchEvent(event);
    }

}

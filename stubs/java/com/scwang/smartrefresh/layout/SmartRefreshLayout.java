// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (library not served by any registry).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulling the content down at its top past the header's height and letting
 * go refreshes; pulling it up at its end past the footer's height loads more. finishRefresh and
 * finishLoadMore end them.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private View mScrollable;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private int mState = IDLE;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private float mSpinner;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING) {
                    mRefreshHeader.onFinish(true);
                    mState = IDLE;
                    animateSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            mRefreshFooter.onFinish(true);
            mState = IDLE;
            animateSpinner(0);
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        mScrollable = findScrollable(mContent);
        mRefreshHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                : new ClassicsHeader(getContext());
        mRefreshFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        if (mPrimaryColors != null) {
            mRefreshHeader.setPrimaryColors(mPrimaryColors);
            mRefreshFooter.setPrimaryColors(mPrimaryColors);
        }
        addView(mRefreshHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The first view inside the content that scrolls on its own decides whether it is at an edge. */
    private static View findScrollable(View view) {
        if (view == null || view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mContent != null) {
            height = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
        }
        View header = mRefreshHeader.getView();
        header.layout(0, -header.getMeasuredHeight(), r - l, 0);
        View footer = mRefreshFooter.getView();
        footer.layout(0, height, r - l, height + footer.getMeasuredHeight());
        moveSpinner(mSpinner);
    }

    private boolean canPullDown() {
        return mRefreshListener != null && mState == IDLE
                && (mScrollable == null || !mScrollable.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mLoadMoreListener != null && mState == IDLE
                && (mScrollable == null || !mScrollable.canScrollVertically(1));
    }

    /**
     * Pulls are found only by intercepting touches here, unlike the library's layout, which also
     * implements NestedScrollingParent and takes pulls handed up by nested-scrolling content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - mDownY) / 2;
                if (!mDragging && Math.abs(dy) * 2 > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveSpinner(dy > 0 ? (canPullDown() ? dy : 0) : (canPullUp() ? dy : 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int headerHeight = mRefreshHeader.getView().getMeasuredHeight();
        int footerHeight = mRefreshFooter.getView().getMeasuredHeight();
        if (mSpinner >= headerHeight && mRefreshListener != null) {
            mState = REFRESHING;
            mRefreshHeader.onStartAnimator();
            animateSpinner(headerHeight);
            mRefreshListener.onRefresh(this);
        } else if (mSpinner <= -footerHeight && mLoadMoreListener != null) {
            mState = LOADING;
            mRefreshFooter.onStartAnimator();
            animateSpinner(-footerHeight);
            mLoadMoreListener.onLoadMore(this);
        } else {
            animateSpinner(0);
        }
    }

    /** Moves the content, header and footer together by spinner pixels (down is positive). */
    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        View header = mRefreshHeader.getView();
        View footer = mRefreshFooter.getView();
        if (mDragging && spinner > 0 && header.getMeasuredHeight() > 0) {
            mRefreshHeader.onMoving(spinner / header.getMeasuredHeight());
        } else if (mDragging && spinner < 0 && footer.getMeasuredHeight() > 0) {
            mRefreshFooter.onMoving(-spinner / footer.getMeasuredHeight());
        }
    }

    private void animateSpinner(float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}

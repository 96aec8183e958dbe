/*
 * Shows one gift message in a row: sender avatar and name, gift name, count, gift icon, and an
 * optional lucky-award tip. It starts invisible. setGameGift fills the row, pops the count text,
 * and shows the row for 3 seconds. Another gift arriving while the row is showing replaces the
 * content and restarts the 3-second timer. When the timer fires, the row hides, clears the gift
 * and count, and calls the dismiss listener, so the owner can reuse the row for the next gift.
 */
package com.welverex.sns.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.bean.GameGiftSocketBean;

public class GiftItemView extends LinearLayout {
    /**
     * Tracks the visibility that this class sets, so a repeated show does not reset visibility.
     */
    private boolean showing = false;
    private GameGiftSocketBean gift;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView giftNameText;
    private TextView smallAwardText;
    private RelativeLayout awardLayout;
    private TextView largeAwardText;
    private ImageView largeAwardImage;
    private TextView giftNumText;
    private ImageView giftTypeImage;
    /**
     * Set from outside and reset to 0 whenever the row hides.
     */
    private int giftNum = 0;
    private OnDismissListener dismissListener;

    /**
     * Created on the thread that builds the view and uses that thread's looper, so the hide
     * runnable runs there.
     */
    private Handler handler = new Handler();

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setGiftNum(int num) {
        this.giftNum = num;
    }

    public GameGiftSocketBean getGameGift() {
        return gift;
    }

    public void setGameGift(GameGiftSocketBean gift) {
        // Without a context, the gift is not stored and the row is not shown.
        if (getContext() == null) {
            return;
        }
        this.gift = gift;
        Glide.with(getContext())
                .load(gift.getAvatar() + "?x-oss-process=image/resize,h_150")
                .placeholder(R.mipmap.default_head)
                .into(avatarImage);
        nameText.setText(gift.getNickname());
        giftNameText.setText("赠送了" + gift.getGift_name());
        giftNumText.setText("x" + gift.getGift_num());
        Glide.with(getContext())
                .load(gift.getGift_icon())
                .placeholder(R.mipmap.default_flower)
                .into(giftTypeImage);
        playScaleAnimation(giftNumText, 200);
        updateLuckyAward(gift);
        showWithAutoHide();
    }

    private void updateLuckyAward(GameGiftSocketBean gameGiftSocketBean) {
        // Type "2" shows the large multiplier image and text, and type "1" shows the small tip.
        // Any other value, including null, hides all three award views.
        if("2".equals(gameGiftSocketBean.getLucky_type())) {
            // 巨额乘奖
            largeAwardImage.setVisibility(VISIBLE);
            largeAwardText.setVisibility(VISIBLE);
            largeAwardText.setText(getContext().getString(R.string.str_times, gameGiftSocketBean.getGift_times()));
            smallAwardText.setVisibility(INVISIBLE);
        } else if("1".equals(gameGiftSocketBean.getLucky_type())) {
            // 小额乘奖
            smallAwardText.setVisibility(VISIBLE);
            smallAwardText.setText(getContext().getString(R.string.get_award_tips, gameGiftSocketBean.getGift_times()));
            largeAwardText.setVisibility(INVISIBLE);
            largeAwardImage.setVisibility(INVISIBLE);
        } else {
            smallAwardText.setVisibility(INVISIBLE);
            largeAwardText.setVisibility(INVISIBLE);
            largeAwardImage.setVisibility(INVISIBLE);
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        setVisibility(INVISIBLE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The layout is inflated without a parent and added afterwards, so its root gets the
        // default layout params of this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_message, null, false);
        avatarImage = (ImageView)view.findViewById(R.id.avatar);
        giftTypeImage = (ImageView)view.findViewById(R.id.gift_type);
        nameText = (TextView)view.findViewById(R.id.name);
        giftNameText = (TextView)view.findViewById(R.id.gift_name);
        giftNumText = (TextView)view.findViewById(R.id.gift_num);
        awardLayout = view.findViewById(R.id.award_layout);
        largeAwardText = view.findViewById(R.id.large_award_tv);
        largeAwardImage = view.findViewById(R.id.large_award_img);
        smallAwardText = view.findViewById(R.id.small_award);
        addView(view);
    }
    public void playScaleAnimation(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        //从2倍缩小到原始大小
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 2f,1f);
        // Both axes shrink from twice the size to normal size together over the given duration, at
        // a constant rate.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 2f,1f);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleY).with(scaleX);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    public void showWithAutoHide() {
        // The pending hide is removed before a new one is posted, so the last gift always gets a
        // full 3 seconds. For example, gifts at 0 s and 2 s make the row hide at 5 s.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
        // Visibility is changed only on the first show, and later calls just refresh the timer.
        if (!isShowing()) {
            showing = true;
            setVisibility(VISIBLE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showing = false;
            giftNum = 0;
            // The row is hidden and its state cleared before the listener runs, so the listener
            // sees a free row.
            setVisibility(INVISIBLE);
            if (gift != null) {
                gift = null;
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    };


    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}

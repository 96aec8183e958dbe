// Stand-in for BadgeView's QBadgeView (library not served by any registry).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a rounded badge with its text over the bound target view (in the target's overlay), at
 * the badge gravity inside the target, moved by the gravity offset. No text means no badge.
 */
public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private View targetView;
    private String badgeText;
    private float padding;
    private float offsetX;
    private float offsetY;
    private int gravity = Gravity.END | Gravity.TOP;
    private boolean showShadow = true;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(px(11, TypedValue.COMPLEX_UNIT_SP));
        padding = px(5, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * The badge is drawn in the target's ViewOverlay, so the layout is left untouched. BadgeView's
     * QBadgeView instead moves the target and the badge into a container view inside the target's
     * parent.
     */
    @Override
    public Badge bindTarget(final View targetView) {
        if (this.targetView != null) {
            this.targetView.getOverlay().remove(drawable);
        }
        this.targetView = targetView;
        drawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(drawable);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == QBadgeView.this.targetView) {
                    drawable.setBounds(0, 0, right - left, bottom - top);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        return refresh();
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? px(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        return refresh();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? px(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDpValue ? px(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        return refresh();
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        return refresh();
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return refresh();
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        return refresh();
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        return refresh();
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(isDpValue ? px(width, TypedValue.COMPLEX_UNIT_DIP) : width);
        return refresh();
    }

    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    private Badge refresh() {
        drawable.invalidateSelf();
        if (targetView != null) {
            targetView.invalidate();
        }
        return this;
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (TextUtils.isEmpty(badgeText)) {
                return;
            }
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            float height = textHeight + padding * 2;
            float width = Math.max(height, textPaint.measureText(badgeText) + padding * 2);
            float w = getBounds().width();
            float h = getBounds().height();
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? offsetX
                    : horizontal == Gravity.RIGHT ? w - width - offsetX : (w - width) / 2;
            float top = vertical == Gravity.TOP ? offsetY
                    : vertical == Gravity.BOTTOM ? h - height - offsetY : (h - height) / 2;
            RectF rect = new RectF(left, top, left + width, top + height);
            if (showShadow) {
                backgroundPaint.setShadowLayer(padding / 2, 0, padding / 4, 0x55000000);
            } else {
                backgroundPaint.clearShadowLayer();
            }
            canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawRoundRect(rect, height / 2, height / 2, strokePaint);
            }
            canvas.drawText(badgeText, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            backgroundPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

// Stand-in for BadgeView's Badge (library not served by any registry).
package q.rorbin.badgeview;

import android.view.View;

/**
 * BadgeView's Badge declares more, such as setBadgeNumber and setExactMode.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeText(String badgeText);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge stroke(int color, float width, boolean isDpValue);

    /** Hides the badge; animate is not supported here and it always hides at once. */
    void hide(boolean animate);
}

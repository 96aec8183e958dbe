// Stand-in for SmartRefreshLayout's RefreshHeader (library not served by any registry).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** percent is the pull distance over the view's height; 1 or more releases into a refresh. */
    void onMoving(float percent);

    void onStartAnimator();

    void onFinish(boolean success);
}

// Stand-in for AndroidPicker's ConvertUtils (library not served by any registry).
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {
    /** dp to px. */
    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

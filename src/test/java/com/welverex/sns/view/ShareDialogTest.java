/*
 * Checks that ShareDialog reports each sharing button to its listener as the matching SHARE_MEDIA
 * value, in the order the buttons are clicked.
 */
package com.welverex.sns.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welverex.sns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void eachMediumIsReportedToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity);
        List<SHARE_MEDIA> chosen = new ArrayList<>();
        // The listener is a method reference that appends each reported medium to chosen.
        dialog.setShareListener(chosen::add);
        dialog.show();
        // The four ids are clicked in turn, and the looper is idled after each so anything a click
        // posted runs before the next click. The list must then hold WEIXIN, WEIXIN_CIRCLE, QQ and
        // QZONE in that same order.
        for (int id : new int[]{R.id.share_wechat, R.id.share_wxcircle, R.id.share_qq, R.id.share_qzone}) {
            dialog.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE), chosen);
    }
}

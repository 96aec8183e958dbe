// Stand-in for Banner's Transformer page animations (library not served by any registry).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    /**
     * Only Stack exists here; Banner's Transformer offers many other animations.
     */
    public static final Class<? extends ViewPager.PageTransformer> Stack = StackTransformer.class;

    /** The leaving page slides away over the next one, which stays in place underneath. */
    public static class StackTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
        }
    }
}

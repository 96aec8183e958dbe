/*
 * Shows a list of image URLs from the intent as swipeable, zoomable pages, starting at a given
 * position. readIntentExtras loads the list and start index, and initView attaches the pager
 * adapter and a listener that keeps the "current/total" title in step with the page. The inner
 * adapter builds one PhotoView per page and loads its URL with Glide. Both the back image and the
 * back key finish the activity.
 */
package com.welverex.sns.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.view.PhotoViewPager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoSquareActivity extends BaseActivity {
    private List<String> photoUrls;
    private int currentPosition;
    private PhotoSquarePagerAdapter pagerAdapter;

    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.photo_view_pager)
    PhotoViewPager mViewPager;
    @BindView(R.id.right_tv)
    TextView tvRight;
    @BindView(R.id.title_tv)
    TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.my_photo_square_view;
    }

    @Override
    protected void readIntentExtras() {
        // The list comes from the serializable "photo_urls" extra. The start index defaults to 0
        // when "position" is missing.
        photoUrls = (List<String>) getIntent().getSerializableExtra("photo_urls");
        currentPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initView() {
        // The title is 1-based. For example, position 2 of 5 URLs shows "3/5". It is set here
        // because setCurrentItem(0) fires no page change. initView calls size() without a null
        // check, so the "photo_urls" extra must be present.
        tvTitle.setText((currentPosition + 1) + "/" + photoUrls.size());
        //适配器
        pagerAdapter = new PhotoSquarePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // The listener is added before setCurrentItem so that a jump to a non-zero start page also
        // updates the title.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                tvTitle.setText((currentPosition + 1) + "/" + photoUrls.size());
            }
        });
        mViewPager.setCurrentItem(currentPosition);
        // The right-hand text in the shared title bar has no use on this screen.
        tvRight.setVisibility(View.GONE);
    }

    public class PhotoSquarePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports zero pages when no list was passed in.
            return null != photoUrls ? photoUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches a key
            // only when they are the same object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page after a data change
            // instead of reusing the old ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = photoUrls.get(position);
            // PhotoView supports pinch zoom. Glide loads the URL into it in the background, so the
            // page is added before the image arrives.
            PhotoView photoView = new PhotoView(PhotoSquareActivity.this);
            Glide.with(PhotoSquareActivity.this)
                    .load(imageUrl)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }
    }

    @OnClick({R.id.back_img})
    public void back() {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        // The back key also goes through closeActivity, so both exits end in the same finish step.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }
}

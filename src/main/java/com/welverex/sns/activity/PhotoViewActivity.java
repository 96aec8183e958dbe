/*
 * Shows a list of photo items from the intent as swipeable, zoomable pages, taking each page's URL
 * from the item's image_url. readIntentExtras loads the list and the start index, and initView
 * attaches the pager adapter and a listener that keeps the "current/total" title in step. The
 * inner adapter builds one PhotoView per page and loads the URL with Glide. Both the back image
 * and the back key finish the activity.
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
import com.welverex.sns.bean.MyPhotoItemBean;
import com.welverex.sns.view.PhotoViewPager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {
    private List<MyPhotoItemBean> imageUrls;
    private int currentPosition;
    private PhotoViewPagerAdapter pagerAdapter;

    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.photo_view_pager)
    PhotoViewPager mViewPager;
    @BindView(R.id.title_tv)
    TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.my_photo_view;
    }

    @Override
    protected void readIntentExtras() {
        // The items come from the serializable "urls" extra. The start index defaults to 0 when
        // "position" is missing.
        imageUrls = (List<MyPhotoItemBean>) getIntent().getSerializableExtra("urls");
        currentPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void initView() {
        // The title is 1-based: position 0 of 4 items shows "1/4". It is set before paging because
        // setCurrentItem(0) fires no page change. This line calls size() directly, so the "urls"
        // extra must be present.
        tvTitle.setText((currentPosition + 1) + "/" + imageUrls.size());
        //适配器
        pagerAdapter = new PhotoViewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // Added before setCurrentItem, so jumping to a start page other than 0 also refreshes the
        // title.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                tvTitle.setText((currentPosition + 1) + "/" + imageUrls.size());
            }
        });
        mViewPager.setCurrentItem(currentPosition);
    }

    public class PhotoViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no list passed in, the pager shows zero pages.
            return null != imageUrls ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches a key only when they are the same object, because instantiateItem
            // returns the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the data changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the item's image_url is used. Glide loads it into the zoomable PhotoView in the
            // background.
            String imageUrl = imageUrls.get(position).getImage_url();
            PhotoView photoView = new PhotoView(PhotoViewActivity.this);
            Glide.with(PhotoViewActivity.this)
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
        // The back key and the back image both end in closeActivity.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }
}

/*
 * Compose screen for posting a moment with text and up to nine pictures. Picked pictures are
 * uploaded one by one. Each success adds its URL to imageIds and an item to photoItems just before
 * the trailing add button, and the grid adapter displays photoItems. pendingUploads and
 * selectedCount together limit how many more pictures the picker may return. Publishing sends the
 * text and the comma-joined URLs. Success posts "event_list_comments" on EventBus and closes the
 * screen.
 */
package com.welverex.sns.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.adapter.MySquarePhotoAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.PhotoItemBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.GridSpacingItemDecoration;
import com.welverex.sns.utils.LoginChecker;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.PermissionHelper;
import com.welverex.sns.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity {

    @BindView(R.id.iv_fabu)
    ImageView ivFabu;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_maxlength)
    TextView tvMaxlength;
    @BindView(R.id.circle_edt)
    EditText circleEdt;
    @BindView(R.id.my_photo_rv)
    RecyclerView myPhotoRv;

    private String contentText;
    private MySquarePhotoAdapter photoAdapter;

    /**
     * Always set to imageIds.size() after a change. It is used to work out how many more pictures
     * the picker may return.
     */
    private int selectedCount;
    private List<PhotoItemBean> photoItems = new ArrayList<>();
    /**
     * Null until the first upload succeeds. It holds the URLs from uploader.getFileUrl in the same
     * order as the picture items at the front of photoItems.
     */
    private List<String> imageIds;
    /**
     * Uploads started and not yet finished. They count against the nine-picture limit too.
     */
    private int pendingUploads;

    private OssUploader uploader;
    private PermissionHelper photoPicker;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void initView() {
        super.initView();
        // contentText is only set by updateContentState, so when the view is first built the
        // counter shows "0".
        if (TextUtils.isEmpty(contentText)) {
            tvMaxlength.setText(getString(R.string.edit_maxlength_text, "0"));
        }
        // Three-column grid with 10 dp spacing, including the edges.
        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new MySquarePhotoAdapter(photoItems);
        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.getInstance().dpToPx(getApplicationContext(), 10), true));
        photoAdapter.bindToRecyclerView(myPhotoRv);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);
                Log.d("onItemClick()","onItemClick()="+photoItems.size());
                // item type 1 is the "add picture" button
                if (1 == photoItemBean.getItemType()) {
                    openPhotoPicker();
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean photoItemBean = (PhotoItemBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_select:
                        // Only picture items (type 0) react to the remove icon, and the add button
                        // is left alone. Because pictures and URLs were appended together, the
                        // same position matches in both lists. For example, with [p1, p2, add] and
                        // URLs [u1, u2], removing position 1 leaves [p1, add] and [u1].
                        if (photoItemBean.getItemType() == 0) {
                            photoItems.remove(position);
                            imageIds.remove(position);
                            selectedCount = imageIds.size();
                            adapter.notifyDataSetChanged();
                            // Re-evaluates the publish button, since removing the last picture
                            // while the text is blank makes it unclickable.
                            updateContentState(circleEdt.getText().toString().trim());
                        }
                        break;
                }
            }
        });
        addAddButton();
        circleEdt.addTextChangedListener(new TextWatcher() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContentState(s);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateContentState(CharSequence s) {
        if (TextUtils.isEmpty(s.toString().trim()) && (imageIds == null || imageIds.size() <= 0)) {
            ivFabu.setClickable(false);
        } else {
            ivFabu.setClickable(true);
            contentText = s.toString().trim();
        }
        tvMaxlength.setText(getString(R.string.edit_maxlength_text, s.toString().length()));
    }

    /**
     * The add button (type 1) is appended last. Upload results are inserted at size() - 1 so it
     * stays at the end.
     */
    private void addAddButton() {
        PhotoItemBean itemBean = new PhotoItemBean();
        itemBean.setItemType(1);
        photoItems.add(photoItems.size(), itemBean);
    }

    private void openPhotoPicker() {
        photoPicker.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                // photoItems includes the add button, so below 10 means fewer than 9 images. With
                // 4 images and 2 uploads pending the size is 5 and the picker allows 9 - 4 - 2 = 3
                // more.
                if (photoItems.size() + pendingUploads < 10) {
                    // When the sum reaches 10 or more, the picker is not opened and no message is
                    // shown.
                    GalleryHolder.getInstance().openGallery(EditActivity.this, galleryCallback, 9 - selectedCount - pendingUploads);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();

    }

    @OnClick({R.id.iv_fabu, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_fabu:
                Log.d("onViewClicked()","weieweiwieie");
                // Publishing goes ahead only when LoginChecker.isLoggedIn() is true. Otherwise the
                // tap does nothing here.
                if (LoginChecker.isLoggedIn()) {
                    publishMoments();
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }


    /**
     * Stops with a toast only when the raw text and the joined URL string are both empty. On
     * success the screen posts "event_list_comments" and finishes. On error it shows the
     * submit-failure toast.
     */
    private void publishMoments() {
        if (TextUtils.isEmpty(circleEdt.getText().toString()) &&
                TextUtils.isEmpty(joinImageIds())) {
            Toast.makeText(getApplication(), "内容不允许为空", Toast.LENGTH_LONG).show();
            return;
        }

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request(new ResponseCallback() {
            @Override
            public void onSuccess(Object msg) {
                Gson gson = new Gson();
                BaseBean publishResult = gson.fromJson((String) msg, BaseBean.class);
                Log.d("success()","success="+msg.toString());
                if ("0".equals(publishResult.getCode())) {
                    EventBus.getDefault().post("event_list_comments");
                    EditActivity.this.finish();
                } else {
                    ToastUtils.show(EditActivity.this, publishResult.getMsg());
                }
            }

            @Override
            public void onError(Object msg) {
                Log.d("onFail()","fail="+msg.toString());
                ToastUtils.show(EditActivity.this, R.string.submit_fail_toast);
            }
        }, "post", buildPublishParams(), "api/Third.Moments/addMoments");

    }

    /**
     * Sends the raw editor text, not the trimmed contentText, together with the comma-joined
     * picture URLs.
     */
    private HashMap<String, String> buildPublishParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", circleEdt.getText().toString());
        params.put("imgs", joinImageIds());
        return params;
    }

    /**
     * Joins the URLs with commas and no trailing comma, so [a, b, c] gives "a,b,c". A null or
     * empty list gives "".
     */
    private String joinImageIds() {
        String ids = "";
        if (imageIds != null && !imageIds.isEmpty()) {
            for (int i = 0; i < imageIds.size(); i++) {
                if (i == imageIds.size() - 1) {
                    ids += imageIds.get(i);
                } else {
                    ids = ids + imageIds.get(i) + ",";
                }
            }
        }
        Log.d("getImgIds()","ids="+ids);
        return ids;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPicker = new PermissionHelper(this);
        uploader = new OssUploader();
    }

    /**
     * Starts one upload per picked item, using the original or the big thumbnail according to the
     * event's flag. One loading state is shown for the whole batch, and it is hidden when any
     * single upload completes.
     */
    private GalleryHolder.GalleryCallback galleryCallback= new GalleryHolder.GalleryCallback() {
        @Override
        public void onGalleryResult(ImageMultipleResultEvent event) {
            List<MediaBean> mediaBeanList = event.getResult();
            showLoading();
            boolean isOrigin= event.isOriginalPicture();
            Log.d("callBack()",event.getResult().size()+"=event.getResult().size()");
            for (MediaBean photoItem:mediaBeanList) {
                String path=isOrigin?photoItem.getOriginalPath():photoItem.getThumbnailBigPath();
                // Counted before the upload starts, so reopening the picker during the upload
                // already reserves this slot.
                pendingUploads++;
                uploader.uploadFile(path,new UploadCallback() {
                    @Override
                    public void onSuccess(Object object, Object requestId, String key) {
                        final String imageId = uploader.getFileUrl(key);
                        hideLoading();
                        // The lists, the counter and the adapter are updated inside runOnUiThread,
                        // which keeps those updates on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingUploads--;
                                if (imageIds == null) {
                                    imageIds = new ArrayList<>();
                                }
                                imageIds.add(imageId);
                                selectedCount = imageIds.size();
                                PhotoItemBean itemBean = new PhotoItemBean();
                                itemBean.setImage_url(imageId);
                                // Inserts just before the add button. For example, [p1, add] has
                                // size 2, so the new item goes to index 1, giving [p1, p2, add].
                                photoItems.add(photoItems.size() - 1,itemBean);
                                updateContentState(circleEdt.getText().toString().trim());
                                photoAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object object, ClientException clientException, ServiceException serviceException) {
                        hideLoading();
                        ToastUtils.show(EditActivity.this, R.string.pic_upload_fail);
                        // A failed upload adds nothing and only releases its reserved slot, so the
                        // picker can offer that slot again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingUploads--;
                            }
                        });
                    }
                });
            }
        }

    };

}

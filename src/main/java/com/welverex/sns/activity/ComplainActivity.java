/*
 * Report screen for a user or room: the user picks one reason checkbox, types text and can attach
 * gallery pictures. Submitting first uploads every picked picture through the uploader and
 * collects their URLs in the upload callback. Once there are as many URLs as pictures, it posts
 * the reason, text, ids and comma-joined URLs to the complaint endpoint. Adding or removing
 * pictures resets the upload state, and a successful post closes the screen.
 */
package com.welverex.sns.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.adapter.PicAddAdapter;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.gallery.GalleryHolder;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplainActivity extends BaseActivity {
    @BindView(R.id.picture_rv)
    GridView picGrid;
    @BindView(R.id.pornographic_cb)
    CheckBox cbPornographic;
    @BindView(R.id.info_error_cb)
    CheckBox cbInfoError;
    @BindView(R.id.kite_cb)
    CheckBox cbKnite;
    @BindView(R.id.bad_attitude_cb)
    CheckBox cbBadAttitude;
    @BindView(R.id.input_edt)
    EditText edtInput;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.submit_btn)
    Button btnSubmit;

    private PicAddAdapter picAdapter;
    /**
     * Passed to the grid adapter in initView, which is notified after every change made here.
     */
    private List<String> picPaths;

    private OssUploader uploader;
    /**
     * URLs from finished uploads, in the order their callbacks arrive; cleared at the start of
     * each upload round.
     */
    private List<String> uploadedUrls;

    /**
     * Each can end up null when the matching extra is absent; buildSubmitParams omits empty room
     * fields.
     */
    private String roomType = "";
    private String roomId = "";
    private String toUid = "";

    private String reportTitle = "";
    private String content = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploader = new OssUploader();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        roomId = getIntent().getStringExtra("roomId");
        toUid = getIntent().getStringExtra("toUid");
        roomType = getIntent().getStringExtra("roomType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.complain_report_activity;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("举报投诉");

        picPaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();

        picAdapter = new PicAddAdapter(this, picPaths);
        picAdapter.setOnPicActionListener(picAddListener);
        picGrid.setAdapter(picAdapter);
    }

    @OnTextChanged(value = R.id.input_edt, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        content = text.toString();
    }

    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    @OnCheckedChanged(value = {R.id.pornographic_cb, R.id.info_error_cb, R.id.kite_cb, R.id.bad_attitude_cb})
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Every change clears all four boxes, then re-checks the box that fired if it was turned
        // on, so the boxes act as one choice.
        cbPornographic.setChecked(false);
        cbInfoError.setChecked(false);
        cbKnite.setChecked(false);
        cbBadAttitude.setChecked(false);

        if (checked) {
            buttonView.setChecked(true);
        }
    }

    /**
     * Set once every picture has a URL, so a retry after a failed submit skips re-uploading. Adding
     * or deleting a picture clears it, so the next submit uploads the new set.
     */
    private boolean uploaded;
    @OnClick(R.id.submit_btn)
    public void submitComplain() {
        // Pictures not yet uploaded take the upload route. With no pictures, or with a set already
        // uploaded, the complaint is posted directly.
        if (picPaths != null && !picPaths.isEmpty() && !uploaded) {
            showLoading();
            // Emptying the list first keeps URLs from an earlier failed round from counting toward
            // this round's total.
            uploadedUrls.clear();
            for (String path : picPaths) {
                // All uploads start together, and their callbacks decide when to post.
                uploader.uploadFile(path, uploadCallback);
            }
            return;
        }

        submitToServer();
    }


    private PicAddAdapter.OnPicActionListener picAddListener = new PicAddAdapter.OnPicActionListener() {
        @Override
        public void onDelete(int position) {
            // Removes by grid position, so the adapter's positions must match this list.
            picPaths.remove(position);
            uploaded = false;
            picAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAdd() {
            GalleryHolder.getInstance().openGallery(ComplainActivity.this, pickCallback, 3);
        }
    };

    private GalleryHolder.GalleryCallback pickCallback = new GalleryHolder.GalleryCallback() {
        @Override
        public void onGalleryResult(ImageMultipleResultEvent event) {
            List<MediaBean> resultList = event.getResult();
            // The small thumbnail path of each picked item is appended, so repeated picks add to
            // the list.
            for (MediaBean item:resultList) {
                picPaths.add(item.getThumbnailSmallPath());
            }
            uploaded = false;
            picAdapter.notifyDataSetChanged();
        }
    };

    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(Object request, Object result, String fileKey) {
            String pictureUrl = uploader.getFileUrl(fileKey);
            uploadedUrls.add(pictureUrl);

            // With three pictures, the third success makes both sizes 3 and triggers the post;
            // earlier successes only collect URLs.
            if (uploadedUrls.size() == picPaths.size()) {
                uploaded = true;
                submitToServer();
            }
        }

        @Override
        public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
            // A failure leaves uploaded false, so the next submit uploads the whole set again.
            ToastUtils.show(ComplainActivity.this, R.string.pic_upload_fail);
            hideLoading();
        }
    };


    private void submitToServer() {
        // Shown here because the direct path skips the upload step's indicator.
        showLoading();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object error) {
                Log.e("ComplainActivity", error.toString());
                ToastUtils.show(ComplainActivity.this, R.string.submit_fail_toast);
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {
                hideLoading();
                Gson gson = new Gson();
                // Only the code and message are read. "0" means accepted; otherwise the server's
                // message is shown and the screen stays open.
                BaseBean baseBean = gson.fromJson(response.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    ToastUtils.show(ComplainActivity.this, R.string.submit_success_toast);
                    finish();
                } else {
                    ToastUtils.show(ComplainActivity.this, baseBean.getMsg());
                }
            }
        }, "post", buildSubmitParams(), "api/Room.Live/complain");
    }

    private HashMap<String, String> buildSubmitParams() {

        // If more than one box is checked, the last in this order wins. With none checked the
        // title keeps its previous value, which starts empty.
        if (cbPornographic.isChecked()) {
            reportTitle = cbPornographic.getText().toString();
        }
        if (cbInfoError.isChecked()) {
            reportTitle = cbInfoError.getText().toString();
        }

        if (cbKnite.isChecked()) {
            reportTitle = cbKnite.getText().toString();
        }
        if (cbBadAttitude.isChecked()) {
            reportTitle = cbBadAttitude.getText().toString();
        }

        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(roomId)) {
            params.put("room_id", roomId);
        }

        if (!TextUtils.isEmpty(roomType)) {
            params.put("room_type", roomType);
        }

        // These four keys are always put, even when their values are empty.
        params.put("to_uid", toUid);
        params.put("title", reportTitle);
        params.put("content", content);
        params.put("images", joinImages());
        return params;
    }

    private String joinImages() {
        String result = "";
        // No uploads gives an empty string. Two URLs "a" and "b" give "a,b", because every entry
        // but the last gets a trailing comma.
        if (uploadedUrls == null || uploadedUrls.isEmpty()) {
            return result;
        }

        for (int i = 0; i < uploadedUrls.size(); i++) {
            if (i == (uploadedUrls.size() - 1)) {
                result += uploadedUrls.get(i);
            } else {
                result += (uploadedUrls.get(i) + ",");
            }
        }
        return result;
    }
}

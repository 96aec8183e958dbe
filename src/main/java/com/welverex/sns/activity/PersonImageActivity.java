/*
 * Shows the avatar URL passed in the intent and lets the user pick a new picture through a photo
 * dialog. A picked image is previewed at once, uploaded through OssUploader, and the resulting
 * file URL is sent to the user-info update endpoint. The picked local path or URI is kept in
 * imageUrl and returned to the caller as a result extra when back is tapped. Activity results are
 * passed on to PhotoResultHelper.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.photo.PhotoResultHelper;
import com.welverex.sns.upload.UploadCallback;
import com.welverex.sns.utils.OssUploader;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.view.SelectPhotoDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class PersonImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first tap of the replace button and reused after that.
     */
    private SelectPhotoDialog photoDialog;
    /**
     * Holds the last picked local path or URI, not the uploaded URL. It stays empty if nothing was
     * picked.
     */
    private String imageUrl="";
    /**
     * Crop box size handed to the photo dialog; see initView for how it is set.
     */
    private float dialogWidth;
    private float dialogHeight;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.person_image_portrait)
    ImageView personImagePortrait;

    @BindView(R.id.iv_image_bj)
    ImageView ivImageBj;

    @BindView(R.id.tv_replace_picture)
    TextView tvReplacePicture;

    @BindView(R.id.rl)
    RelativeLayout rl;
    private OssUploader ossUploader;
    String userAvatar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ossUploader = new OssUploader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_image;
    }

    @Override
    public void initView() {
        super.initView();
        // If the extra is null or empty, the placeholder image stays and the portrait view is left
        // as the layout sets it.
        userAvatar = getIntent().getStringExtra("user_avator");
        if(!TextUtils.isEmpty(userAvatar)){
            ivImageBj.setVisibility(View.GONE);
       personImagePortrait.setVisibility(View.VISIBLE);

      Glide.with(PersonImageActivity.this).load(userAvatar).into(personImagePortrait);}

       ivBack.setOnClickListener(this);
        tvReplacePicture.setOnClickListener(this);
        // The crop box is square at the screen width, for example 1080 by 1080 on a
        // 1080-pixel-wide screen.
        dialogWidth = ScreenUtils.getScreenWidth(this);
        dialogHeight = dialogWidth;
    }
    private void uploadImage(String uri) {
        // On success the object key is turned into a file URL and sent as the new avatar. On
        // failure only a toast is shown. The local imageUrl here shadows the field, so the field
        // keeps the picked path.
        ossUploader.uploadFile(uri, new UploadCallback() {
            @Override
            public void onSuccess(Object request, Object result, String objectKey) {
                String imageUrl = ossUploader.getFileUrl(objectKey);
                updateAvatar(imageUrl);
            }
            @Override
            public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                ToastUtils.show(PersonImageActivity.this, R.string.pic_upload_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and crop results go to the shared helper, which is where the dialog's picked
        // image comes back from.
        PhotoResultHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Always returns RESULT_OK, carrying an empty imageUrl when nothing was picked.
                Intent back = new Intent();
                back.putExtra("imageUrl", imageUrl);
                setResult(RESULT_OK, back);
                finish();

                break;
            case R.id.tv_replace_picture:
                showPhotoDialog();
                break;
            default:

                break;
        }
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new SelectPhotoDialog(PersonImageActivity.this);
            photoDialog.setCropSize(dialogWidth, dialogHeight);
            // The callback is registered once, together with the dialog.
            photoDialog.setCallback(new SelectPhotoDialog.PhotoCallback() {
                @Override
                public void onPhotoPicked(String uri) {
                    ivImageBj.setVisibility(View.GONE);
                    personImagePortrait.setVisibility(View.VISIBLE);
                    // A "file" URI is converted to an absolute path. If parsing throws, imageUrl
                    // keeps its previous value, and that value is what gets uploaded and shown.
                    // Other URIs are used as they are.
                    if (uri.startsWith("file")) {
                        File file = null;
                        try {
                            file = new File(new URI(uri.toString()));
                            imageUrl = file.getAbsolutePath();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageUrl = uri;
                    }

                    // The upload starts before the local preview loads; both use the same
                    // imageUrl.
                    uploadImage(imageUrl);

                    Glide.with(PersonImageActivity.this)
                            .load(imageUrl)
                            .into(personImagePortrait);

                }

            });
        }
        photoDialog.show();
    }

    /**
     * A non-"0" response code shows the server's message, a request error shows a generic failure
     * toast, and success is silent.
     */
    private void updateAvatar(String imageUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", imageUrl);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                BaseBean responseBean = gson.fromJson(result.toString(), BaseBean.class);
                if (!"0".equals(responseBean.getCode())) {
                    ToastUtils.show(PersonImageActivity.this, responseBean.getMsg());
                }
            }
            @Override
            public void onError(Object result) {
                ToastUtils.show(PersonImageActivity.this, R.string.submit_fail_toast);
            }
        }, "post", params, "api/User.Info/update");
    }
}

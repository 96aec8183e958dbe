/*
 * Collects feedback text, an optional contact and picked pictures, then posts them to the feedback
 * endpoint. Picture paths from the gallery go into picPaths, which the grid adapter shows. Submit
 * uploads each path through OssUploader, and uploadCallback collects the returned URLs until there
 * is one per path, then calls postFeedback. buildParams joins those URLs with commas and adds the
 * trimmed contact. allUploaded is set when a round completes and cleared by any add or delete, and
 * it decides whether submit uploads again or posts at once.
 */
package com.welverex.sns.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

public class FeedbackActivity extends BaseActivity {

	@BindView(R.id.back_img)
	ImageView imgBack;

	@BindView(R.id.title_tv)
	TextView tvTitle;

	@BindView(R.id.pic_rv)
	GridView picGrid;

	@BindView(R.id.submit_btn)
	Button btnSubmit;

	@BindView(R.id.feed_back_edt)
	EditText edtFeedBack;
	@BindView(R.id.contact_edt)
	EditText edtContact;

	/**
	 * Built over picPaths in initView; each change to that list below is followed by
	 * notifyDataSetChanged so the grid redraws.
	 */
	private PicAddAdapter adapter;
	private OssUploader ossUploader;
	private List<String> picPaths;
	/**
	 * Filled by uploadCallback in the order the upload callbacks arrive, cleared at the start of
	 * each upload round, and null until the first success.
	 */
	private List<String> uploadedUrls;
	private boolean allUploaded;

	@Override
	public void initView() {
		super.initView();
		tvTitle.setText("意见反馈");
		picPaths = new ArrayList<>();
		adapter = new PicAddAdapter(this, picPaths);
		adapter.setOnPicActionListener(adapterListener);
		picGrid.setAdapter(adapter);
		ossUploader = new OssUploader();
	}

	@OnClick(R.id.back_img) public void back() {
		finish();
	}

	/**
	 * After one complete upload round, a later tap skips the uploads and posts again with the
	 * earlier URLs, unless a picture was added or deleted since, which clears allUploaded.
	 */
	@OnClick(R.id.submit_btn) public void submit() {
		// pictures are uploaded first; the feedback is posted once all of them are done
		if (picPaths != null && !picPaths.isEmpty() && !allUploaded) {
			showLoading();
			// Clearing here keeps URLs from an earlier round out of the count, so with three
			// pictures it is the third success of this round that triggers the post.
			if (uploadedUrls != null) uploadedUrls.clear();
			for (String pic : picPaths) {
				// Every upload is started in this loop, and each result comes back separately
				// through uploadCallback.
				ossUploader.uploadFile(pic, uploadCallback);
			}
		} else {
			// With no pictures this posts an empty images value; with allUploaded set it reuses
			// the URLs kept from the last round.
			postFeedback();
		}
	}

	private PicAddAdapter.OnPicActionListener adapterListener
			= new PicAddAdapter.OnPicActionListener() {
		@Override
		public void onDelete(int position) {
			// The position comes from the grid; resetting allUploaded makes the next submit upload
			// the reduced set again.
			picPaths.remove(position);
			allUploaded = false;
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onAdd() {
			GalleryHolder.getInstance().openGallery(FeedbackActivity.this, pickCallback, 3);
		}
	};

	private GalleryHolder.GalleryCallback pickCallback = new GalleryHolder.GalleryCallback() {
		@Override
		public void onGalleryResult(ImageMultipleResultEvent result) {
			for (MediaBean mediaBean : result.getResult()) {
				// Only the small thumbnail path is kept, so that file is the one uploaded.
				picPaths.add(mediaBean.getThumbnailSmallPath());
			}
			allUploaded = false;
			adapter.notifyDataSetChanged();
		}
	};

	private UploadCallback uploadCallback = new UploadCallback() {
		@Override
		public void onSuccess(Object o, Object uploadResult, String s) {
			String fileUrl = ossUploader.getFileUrl(s);
			if (uploadedUrls == null) uploadedUrls = new ArrayList<>();
			uploadedUrls.add(fileUrl);
			// Reaching picPaths.size() is the only trigger for posting; a failed upload adds no
			// URL, so that round never reaches the count and allUploaded stays false.
			if (uploadedUrls.size() == picPaths.size()) {
				allUploaded = true;
				postFeedback();
			}
		}

		@Override
		public void onFailure(Object o, ClientException e, ServiceException serviceException) {
			// Other uploads of the round keep running; the next tap on submit starts a fresh
			// round.
			ToastUtils.show(FeedbackActivity.this, R.string.pic_upload_fail);
			hideLoading();
		}
	};

	private void postFeedback() {
		// Called both from submit and after the last upload, so loading may already be showing.
		showLoading();
		HttpClient.getInstance().request(submitCallback, "post", buildParams(),
				"api/User.Info/feedback");
	}

	private ResponseCallback submitCallback = new ResponseCallback() {
		@Override
		public void onError(Object o) {
			hideLoading();
		}

		@Override
		public void onSuccess(Object o) {
			hideLoading();
			BaseBean baseBean = new Gson().fromJson((String) o, BaseBean.class);
			// Code "0" means success and closes the screen; any other code shows the server
			// message and keeps the input.
			if ("0".equals(baseBean.getCode())) {
				ToastUtils.show(FeedbackActivity.this, R.string.submit_success_toast);
				finish();
			} else {
				ToastUtils.show(FeedbackActivity.this, baseBean.getMsg());
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_opinion_feedback;
	}

	/**
	 * Returns "" when there are no URLs, otherwise the URLs joined with commas, e.g. [a, b, c]
	 * gives "a,b,c" with no trailing comma.
	 */
	private String joinImageUrls() {
		String temp = "";
		if (uploadedUrls == null || uploadedUrls.isEmpty()) {
			return temp;
		}
		for (int i = 0; i < uploadedUrls.size(); i++) {
			if (i == uploadedUrls.size() - 1) {
				temp += uploadedUrls.get(i);
			} else {
				temp += uploadedUrls.get(i) + ",";
			}
		}
		return temp;
	}

	private HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<>();
		// Content is sent as typed while contact is trimmed; neither is checked for being empty.
		params.put("content", edtFeedBack.getText().toString());
		params.put("images", joinImageUrls());
		String contact = edtContact.getText().toString().trim();
		params.put("contact", contact);
		return params;
	}
}

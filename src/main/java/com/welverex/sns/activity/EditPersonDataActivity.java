/*
 * Each time the screen starts, loadUserInfo fetches the profile for the stored uid, fills the rows
 * and audit labels, and caches the bean through UserInfoManager. Row taps go through onClick to a
 * shared text popup, an option picker or a date picker. Each editor writes its value into a field,
 * updates its row, and posts to the same update endpoint; nickname, signature and birthday/sex go
 * out as separate requests. The userType and audit strings from the load decide whether the
 * nickname popup opens and what is shown after a nickname save. Replies are parsed with Gson, and
 * only code "0" counts as success.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.DensityUtils;
import com.welverex.sns.utils.FileLogger;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;
import com.welverex.sns.view.CircleCropTransform;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Profile edit screen. It reloads user info on every onStart, edits nickname, signature, sex and
 * birthday in place, and opens PersonImageActivity for the portrait.
 */
public class EditPersonDataActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_person_image)
    RelativeLayout rlPersonImage;
    @BindView(R.id.rl_signature)
    RelativeLayout rlSignature;
    @BindView(R.id.tv_signature)
    TextView tvPersonSignatureStatus;
    @BindView(R.id.back_img)
    ImageView ivBack;
    @BindView(R.id.iv_portrait)
    ImageView ivPortrait;
    @BindView(R.id.rl_nickname)
    RelativeLayout rlNickname;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_head_portrait_status)
    TextView tvHeadPortraitStatus;
    @BindView(R.id.tv_nickname_status)
    TextView tvNicknameStatus;
    @BindView(R.id.tv_signature_status)
    TextView tvSignatureStatus;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.rl_age)
    RelativeLayout rlAge;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.title_tv)
    TextView tvTitleName;

    /**
     * Shared parser for loadUserInfo, updateNickname and updateSignature; updateInfo builds its
     * own instance.
     */
    Gson gson = new Gson();
    private String nicknameDraft = "";
    private String signatureDraft = "";
    /**
     * Last signature that was either loaded or confirmed by the server. The popup prefills from
     * it, and updateSignature replaces it only after a "0" reply.
     */
    private String signature = "";
    /**
     * auditNickname, auditAvatar and auditSignature drive the status labels. auditNickname also
     * decides whether the nickname popup opens.
     */
    private String auditNickname = "";
    private String auditAvatar = "";
    private String auditPageCover = "";
    private String auditSignature = "";
    /**
     * Avatar URL from the last load, passed to PersonImageActivity under the extra "user_avator".
     */
    String avatar = "";
    String pendingAvatar = "";
    String pendingCover = "";
    String pageCover;
    CircleCropTransform circleCrop;
    /**
     * Set by the load, and set again from the popup's trimmed text as soon as Save is pressed,
     * before the server replies; updateNickname sends this field.
     */
    String nickname = "";
    /**
     * birthday and sex start empty and are filled only by the pickers. updateInfo sends whichever
     * is non-empty, so a sex change also resends a birthday picked earlier in the same session.
     */
    String birthday = "";
    String sex = "";
    private String userType;
    /**
     * Initial selection for the date picker. onDatePicked overwrites these, so reopening the
     * picker starts at the last choice.
     */
    int birthYear = 2000;
    int birthMonth = 5;
    int birthDay = 18;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_person_data;
    }

    @Override
    public void initView() {
        tvTitleName.setText(R.string.edit_profile_text);
        circleCrop = new CircleCropTransform(this, 4);
        // Read once here; the value "2" changes nickname handling both in onClick and in
        // updateNickname.
        userType = UserPrefs.getInstance().getString("userType", "");
        super.initView();
        UserPrefs.getInstance().getString("user_telephone", "");
        rlAge.setOnClickListener(this);
        rlPersonImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here also runs after returning from PersonImageActivity or any other screen,
        // replacing field values such as nickname with the server's.
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_sex:
                showSexPicker();
                break;
            case R.id.rl_age:
                showBirthdayPicker();
                break;
            case R.id.rl_nickname:
                // For userType "2", a tap does nothing while auditNickname is "1", the state
                // showAuditStatus labels as under review. Other user types always get the popup.
                if (userType.equals("2")) {
                    if (!"1".equals(auditNickname)) {
                        showNicknameDialog(false);
                    }
                } else {
                    showNicknameDialog(false);
                }
                break;
            case R.id.rl_signature:
                showNicknameDialog(true);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.rl_person_image:
                Intent imageSetting = new Intent(EditPersonDataActivity.this, PersonImageActivity.class);
                imageSetting.putExtra("user_avator", avatar);
                // Request code 100 matches the onActivityResult case that redraws the portrait
                // from the returned "imageUrl".
                startActivityForResult(imageSetting, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the non-empty fields among birthday and sex; if both are empty, the map goes out
     * empty. An error shows the submit-failed toast, and a non-"0" code shows the server message.
     */
    private void updateInfo() {
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(birthday)) {
            param.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(sex)) {
            param.put("sex", sex);
        }
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // Parsed as a raw BaseBean because only code and msg are read.
                BaseBean requestBean = gson.fromJson(response.toString(), BaseBean.class);
                if (!"0".equals(requestBean.getCode())) {
                    ToastUtils.show(EditPersonDataActivity.this, requestBean.getMsg());
                }
            }

            @Override
            public void onError(Object error) {
                ToastUtils.show(EditPersonDataActivity.this, R.string.submit_fail_toast);
            }
        }, "post", param, "api/User.Info/update");
    }

    private void loadUserInfo() {
        // The uid defaults to "" when none is stored, and it is sent as to_uid.
        String uid = UserPrefs.getInstance().getString("user_uid", "");
        HashMap<String, String> param = new HashMap<>();
        param.put("to_uid", uid);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The TypeToken keeps the generic argument, so Gson builds data as a UserInfoBean
                // instead of a plain map.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> bean = gson.fromJson((String) response, type);
                if ("0".equals(bean.getCode())) {
                    UserInfoBean userInfoBean = bean.getData();
                    avatar = userInfoBean.getAvatar();
                    pageCover = userInfoBean.getPage_cover();

                    // Appends a resize query asking the image host for a copy 150 px high;
                    // onActivityResult uses the same suffix.
                    Glide.with(EditPersonDataActivity.this).load(userInfoBean
                            .getAvatar() + "?x-oss-process=image/resize,h_150")
                            .into(ivPortrait);

                    signature = userInfoBean.getText_signature();
                    if (TextUtils.isEmpty(signature)) {
                        tvPersonSignatureStatus.setText(getString(R.string.un_fill_in));
                    } else {
                        tvPersonSignatureStatus.setText(signature);
                    }

                    nickname = userInfoBean.getNickname();
                    tvNickname.setText(userInfoBean.getNickname());
                    // Any sex value other than "1", including null or empty, shows the woman_text
                    // string.
                    tvSex.setText("1".equals(userInfoBean.getSex()) ? getString(R.string.man_text) : getString(R.string.woman_text));

                    auditNickname = userInfoBean.getAudit_nickname();
                    auditAvatar = userInfoBean.getAudit_avatar();
                    auditPageCover = userInfoBean.getAudit_page_cover();
                    auditSignature = userInfoBean.getAudit_text_signature();
                    // Only three labels are updated; the page-cover audit status is stored but not
                    // shown.
                    showAuditStatus(tvNicknameStatus, auditNickname);
                    showAuditStatus(tvHeadPortraitStatus, auditAvatar);
                    showAuditStatus(tvSignatureStatus, auditSignature);

                    // Age text comes straight from the server here, while the birthday picker
                    // computes its own.
                    tvAge.setText(userInfoBean.getAge());
                    UserInfoManager.getInstance().saveUserInfo(userInfoBean);
                } else {
                    ToastUtils.show(EditPersonDataActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onError(Object error) {

            }
        }, "post", param, "api/User.Info/getInfo");
    }

    // "0": audit passed, "1": under review, anything else hides the label
    private void showAuditStatus(TextView view, String status) {
        if ("0".equals(status)) {
            view.setVisibility(View.VISIBLE);
            view.setText(getString(R.string.audit_pass_status_text));
            view.setTextColor(getResources().getColor(R.color.c9A9A9A));
        } else if ("1".equals(status)) {
            view.setVisibility(View.VISIBLE);
            view.setText(getString(R.string.auditing_pass_status_text));
            view.setTextColor(getResources().getColor(R.color.color_FFFF4636));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // The same input popup edits the signature when isSignature is true.
    private void showNicknameDialog(final boolean isSignature) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_nick_name_input_box, null, false);
        // The popup is 330 by 222 dp converted to pixels. It is created focusable (last argument)
        // so the EditText inside can receive keyboard input.
        final PopupWindow popupWindow = new PopupWindow(view, DensityUtils.getInstance().dpToPx(this, 330f), DensityUtils.getInstance().dpToPx(this, 222f), true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(llParent, Gravity.CENTER, 0, 0);
        ImageView ivClose = view.findViewById(R.id.iv_exit);
        final EditText editNickName = view.findViewById(R.id.et_nick_name);
        // The prefill happens before the TextWatcher below is added, so filling in the current
        // text does not recolor Save.
        String current = isSignature ? signature : nickname;
        if (!TextUtils.isEmpty(current)) {
            editNickName.setText(current);
        }
        // For a signature only the title and hint change; the layout and the Save handler serve
        // both modes.
        if (isSignature) {
            ((TextView) view.findViewById(R.id.tv_input_title)).setText(R.string.edit_signature_text);
            editNickName.setHint(R.string.please_enter_your_signature);
        }
        ImageView ivClear = view.findViewById(R.id.iv_clear);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvSave = view.findViewById(R.id.tv_save);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNickName.setText("");
            }
        });
        editNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including clearing the field, recolors Save, and nothing in this popup
                // resets the color.
                tvSave.setTextColor(getResources().getColor(R.color.cFF4636));
                tvSave.setClickable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signature may be left empty; the screen then shows the "not filled in" text.
                if (isSignature) {
                    // signatureDraft holds the pending text until updateSignature's "0" reply
                    // copies it into signature; an empty value is sent as is.
                    signatureDraft = editNickName.getText().toString().trim();
                    updateSignature();
                    popupWindow.dismiss();
                    return;
                }
                // If the trimmed nickname is empty, the popup stays open with a toast and no
                // request is sent.
                nickname = editNickName.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname)) {
                    updateNickname();
                    popupWindow.dismiss();
                } else {
                    ToastUtils.show(EditPersonDataActivity.this, getString(R.string.please_enter_your_nickname));
                }
            }
        });
        // Dims the whole activity window to alpha 0.3 while the popup shows. The dismiss listener
        // restores 1.0 for every path that closes it: the close icon, cancel, save and an outside
        // touch.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
    }

    private void updateNickname() {
        HashMap<String, String> param = new HashMap<>();
        param.put("nickname", nickname);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> bean = gson.fromJson((String) response, type);
                if ("0".equals(bean.getCode())) {
                    UserInfoBean userInfoBean = bean.getData();
                    auditNickname = userInfoBean.getAudit_nickname();
                    // For userType "2" the row keeps the old name and only the returned audit
                    // label changes. Other users see the nickname the server returns.
                    if (userType.equals("2")) {
                        showAuditStatus(tvNicknameStatus, auditNickname);
                    } else {
                        tvNickname.setText(userInfoBean.getNickname());
                    }
                } else {
                    ToastUtils.show(EditPersonDataActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onError(Object error) {

            }
        }, "post", param, "api/User.Info/update");
    }

    private void updateSignature() {
        HashMap<String, String> param = new HashMap<>();
        // Sent even when empty, which clears the signature on the server side of this request.
        param.put("text_signature", signatureDraft);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseBean bean = gson.fromJson((String) response, BaseBean.class);
                if ("0".equals(bean.getCode())) {
                    // The row changes only on code "0"; on any other code the toast shows and the
                    // previous signature stays.
                    signature = signatureDraft;
                    tvPersonSignatureStatus.setText(TextUtils.isEmpty(signature) ? getString(R.string.un_fill_in) : signature);
                } else {
                    ToastUtils.show(EditPersonDataActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onError(Object error) {

            }
        }, "post", param, "api/User.Info/update");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 100 redraws the portrait with the same 150
        // px resize query, and 200 is ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    String imageUrl = data.getStringExtra("imageUrl");
                    Glide.with(this).load(imageUrl + "?x-oss-process=image/resize,h_150").into(ivPortrait);
                    break;
                case 200:
                    break;
                case 1000:
                    String str = data.getStringExtra("signature");
                    if (TextUtils.isEmpty(str)) {
                        tvPersonSignatureStatus.setText(getString(R.string.un_fill_in));
                    } else {
                        tvPersonSignatureStatus.setText(str);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, so every exit, whether through the back image or the system
        // back button, reports success to the caller.
        setResult(-1);
        super.finish();
    }

    private void showSexPicker() {
        OptionPicker picker = new OptionPicker(this, new String[]{"男", "女"});
        picker.setOffset(2);
        // The second option is preselected each time, whatever the current sex is.
        picker.setSelectedIndex(1);
        picker.setSubmitTextColor(getResources().getColor(R.color.cFF4636));
        picker.setCancelTextColor(getResources().getColor(R.color.cFF4636));
        picker.setTextColor(getResources().getColor(R.color.cFF4636), getResources().getColor(R.color.color_0XFFBBBBBB));
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(EditPersonDataActivity.this, 10f));
        picker.setTextSize(16);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(final int index, String item) {
                // Stored 1-based: index 0 becomes "1" and index 1 becomes "2", which matches the
                // "1" check in loadUserInfo.
                sex = index + 1 + "";
                tvSex.setText(item);
                // The row text is already changed before the request; updateInfo only toasts on
                // failure and does not roll it back.
                updateInfo();
            }
        });
        picker.show();
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the picker's 1–12 range; for
        // example, a Calendar value of 0 becomes 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Hour and minute are only logged.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        FileLogger.debug("birthday", "year " + year);
        FileLogger.debug("birthday", "month " + month);
        FileLogger.debug("birthday", "day " + day);
        FileLogger.debug("birthday", "hour " + hour);
        FileLogger.debug("birthday", "minute " + minute);

        cn.qqtheme.framework.picker.DatePicker picker = new cn.qqtheme.framework.picker.DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setSubmitTextColor(getResources().getColor(R.color.cFF4636));
        picker.setCancelTextColor(getResources().getColor(R.color.cFF4636));
        picker.setTextColor(getResources().getColor(R.color.cFF4636), getResources().getColor(R.color.color_0XFFBBBBBB));
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(EditPersonDataActivity.this, 10f));
        // Today is the latest selectable date, so a future birthday cannot be picked.
        picker.setRangeEnd(year, month, day);
        picker.setRangeStart(1900, 1, 31);
        picker.setSelectedItem(birthYear, birthMonth, birthDay);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String selectedYear, String selectedMonth, String selectedDay) {
                birthYear = Integer.parseInt(selectedYear);
                birthMonth = Integer.parseInt(selectedMonth);
                birthDay = Integer.parseInt(selectedDay);
                // Joins the picker's own strings with hyphens in year-month-day order, without
                // reformatting them.
                birthday = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                // Age is only the difference in years, ignoring month and day: a year picked 30
                // below the current one shows 30 whether or not that birthday has passed this
                // year.
                String age = (year - Integer.parseInt(selectedYear)) + "";
                tvAge.setText(age);
                updateInfo();
            }
        });
        picker.show();
    }
}

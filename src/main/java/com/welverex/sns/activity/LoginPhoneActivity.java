/*
 * Runs a phone-number login screen: the user requests an SMS code, types it in and logs in. A
 * single text watcher on both fields enables the login button only while both are non-empty.
 * Requesting a code starts a 60-second countdown and posts the number. Login posts the number and
 * code, stores the returned token and uid, then chains a configuration request; only when that
 * succeeds are the config and user info saved, auto-login set and MainActivity opened. The loading
 * indicator shown at login stays up across both requests and is hidden on each failure path.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.UserInfoBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.refoctbean.SystemConfigurationBean;
import com.welverex.sns.utils.AppConfigCache;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserInfoManager;
import com.welverex.sns.utils.UserPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LoginPhoneActivity extends BaseActivity {
    /**
     * Assigned by the generated binding; the layout must contain each of these ids.
     */
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.etTelephone)
    TextView etTelephone;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.btn_login)
    Button btn_login;
    /**
     * Shared parser for the code and config responses; login success builds its own instance.
     */
    private Gson gson = new Gson();
    /**
     * Set from the login response and read by loadSystemConfig, which is only called after this is
     * assigned.
     */
    private UserInfoBean userInfo;
    private SystemConfigurationBean systemConfig;
    /**
     * Reads both fields on every change instead of using the changed text, so it does not matter
     * which field fired.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String phoneText = etTelephone.getText().toString().trim();
            String codeText = etVerificationCode.getText().toString().trim();
            // Example: phone "13800000000" with code "  " trims to an empty code, so the button
            // stays disabled with the dark background.
            if (!TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(codeText)) {
                btn_login.setEnabled(true);
                btn_login.setBackgroundResource(R.drawable.btn_login_bg_light);
            } else {
                btn_login.setEnabled(false);
                btn_login.setBackgroundResource(R.drawable.btn_login_bg_dark);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on the get-code text; startCountDown resets it to 60 and each tick lowers it
     * by one.
     */
    private int countdown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initView() {
        super.initView();
        etTelephone.addTextChangedListener(textWatcher);
        etVerificationCode.addTextChangedListener(textWatcher);
    }


    /**
     * The binding routes clicks on all three ids here; each debounced click runs one branch.
     */
    @OnClick({R.id.img_back, R.id.tvGetVerificationCode, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetVerificationCode:
                final String phone = etTelephone.getText().toString().trim();
                // A number is accepted only at exactly 11 characters after trimming; the digits
                // themselves are not checked. Only an accepted number starts the countdown.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.show(this, "手机号错误");
                } else {
                    // The countdown starts before the server answers; if the request fails,
                    // onError re-enables the text while the timer keeps ticking.
                    startCountDown();
                    requestVerificationCode(phone);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                // Login does not repeat the 11-character check; the button is enabled only when
                // both fields are non-empty.
                final String loginPhone = etTelephone.getText().toString().trim();
                final String code = etVerificationCode.getText().toString().trim();
                // Loading stays visible until loadSystemConfig opens MainActivity or an error path
                // hides it.
                showLoading();
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", loginPhone);
                map.put("code", code);
                HttpClient.getInstance().request(new ResponseCallback() {
                    @Override
                    public void onError(Object obj) {
                        hideLoading();
                        ToastUtils.show(LoginPhoneActivity.this, "登录失败，请重试！");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // A null response only hides loading, with no message.
                        if (obj != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                            }.getType();
                            BaseBean<UserInfoBean> bean = gson.fromJson((String) obj, type);
                            // The server marks success with the code string "0"; any other code
                            // shows the server's msg.
                            if ("0".equals(bean.getCode())) {
                                userInfo = bean.getData();
                                // Token and uid are stored before the config request, so they stay
                                // stored even if that request fails.
                                UserPrefs.getInstance().putString("user_token", userInfo.getToken());
                                UserPrefs.getInstance().putString("user_uid", userInfo.getUid());
                                loadSystemConfig();
                            } else {
                                hideLoading();
                                ToastUtils.show(LoginPhoneActivity.this, bean.getMsg());
                            }
                        } else {
                            hideLoading();
                        }
                    }
                }, "post", map, "api/User.Account/loginByPhone");
                break;
        }
    }

    /**
     * Second login step, sent with an empty body; it completes login only on a "0" code, otherwise
     * hides loading and shows the message.
     */
    private void loadSystemConfig() {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object obj) {
                hideLoading();
            }

            @Override
            public void onSuccess(Object obj) {
                Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType();
                BaseBean<SystemConfigurationBean> bean = gson.fromJson((String) obj,
                        type);
                if ("0".equals(bean.getCode())) {
                    systemConfig = bean.getData();
                    SystemConfigurationBean.UpgradeBean upgrade = systemConfig.getUpgrade();
                    // Upgrade and floating-window data are saved only when present; the full
                    // config is saved on every success.
                    if (upgrade != null) {
                        AppConfigCache.getInstance().saveUpgrade(upgrade);
                    }
                    SystemConfigurationBean.FloatBean floatBean = systemConfig.getHome_floating_window();
                    if (floatBean != null) {
                        AppConfigCache.getInstance().saveFloatWindow(floatBean);
                    }
                    AppConfigCache.getInstance().saveConfig(systemConfig);
                    // User info and the auto_login flag are written only once the config has
                    // loaded, right before leaving for MainActivity.
                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                    UserPrefs.getInstance().putBoolean("auto_login", true);
                    Intent intent = new Intent(LoginPhoneActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from MainActivity does not
                    // return here.
                    finish();
                } else {
                    hideLoading();
                    ToastUtils.show(LoginPhoneActivity.this.getApplicationContext(), bean.getMsg());
                }
            }
        }, "post", map, "api/User.Info/getConfig");
    }

    /**
     * Posts the phone number; on a "0" code it keeps the get-code text disabled and moves focus
     * and the keyboard to the code field, otherwise it re-enables the text.
     */
    private void requestVerificationCode(String phone) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        showLoading();
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object obj) {
                hideLoading();
                ToastUtils.show(LoginPhoneActivity.this, "获取验证码失败，请重试！");
                tvGetVerificationCode.setEnabled(true);
            }

            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                BaseBean sendCodeBean = gson.fromJson((String) obj, BaseBean.class);
                if ("0".equals(sendCodeBean.getCode())) {
                    // Stays disabled until the countdown's onFinish re-enables it.
                    tvGetVerificationCode.setEnabled(false);
                    focusCodeInput();
                    showSoftKeyboard();
                } else {
                    ToastUtils.show(LoginPhoneActivity.this, sendCodeBean.getMsg());
                    tvGetVerificationCode.setEnabled(true);
                }
            }
        }, "post", map, "api/User.Account/getphonecode");
    }

    /**
     * The field is made focusable, including in touch mode, before requestFocus so the request can
     * take effect.
     */
    private void focusCodeInput() {
        etVerificationCode.setFocusable(true);
        etVerificationCode.setFocusableInTouchMode(true);
        etVerificationCode.requestFocus();
        etVerificationCode.findFocus();
    }

    /**
     * Shows the keyboard for the code field after a 300 ms delay, on the UI thread.
     */
    private void showSoftKeyboard() {
        etVerificationCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard is only shown when the manager
                // exists.
                if (inputManager != null)
                    inputManager.showSoftInput(etVerificationCode, 0);
            }
        }, 300);
    }


    /**
     * Creates the timer once, then resets the counter to 60 and restarts it on every call.
     */
    private void startCountDown() {
        countdown = 60;
        if (countDownTimer == null) {
            // Runs 60000 ms in 1000 ms steps; each tick lowers countdown first, so the first label
            // shown is "59秒", counting down until onFinish.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    --countdown;
                    tvGetVerificationCode.setText(countdown + "秒");
                    tvGetVerificationCode.setTextColor(getResources().getColor(R.color.color_cCCCCCC));
                }

                @Override
                public void onFinish() {
                    // Restores the enabled state, label and dark text colour that the ticks
                    // replaced.
                    tvGetVerificationCode.setEnabled(true);
                    tvGetVerificationCode.setText("获取验证码");
                    tvGetVerificationCode.setTextColor(getResources().getColor(R.color.color_cff333333));
                }
            };
        }
        // A running countdown is stopped first, so only one tick chain runs.
        countDownTimer.cancel();
        countDownTimer.start();
    }
}

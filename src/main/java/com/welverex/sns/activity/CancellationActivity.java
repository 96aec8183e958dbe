/*
 * Dead-end screen whose only way out is its button, which opens the login screen and finishes this
 * one; the back key is swallowed.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.welverex.sns.base.BaseActivity;

public class CancellationActivity extends BaseActivity {

    @BindView(R.id.btn_login_out)
    TextView btnBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancelllation;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Left empty so back presses do nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick(R.id.btn_login_out)
    public void onViewClicked() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

/*
 * An upgrade prompt whose text and behavior come entirely from values stored in PrefsHelper: the
 * server version name, description, force flag and download URL. onCreate fills in the version
 * line and description, makes the dialog non-cancelable and hides the close icon when the force
 * flag is "1". The upgrade button requests storage permission. On grant it hands the URL to
 * ApkDownloader, then disables itself so this dialog cannot start a second download.
 */
package com.welverex.sns.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welverex.sns.R;
import com.welverex.sns.utils.ApkDownloader;
import com.welverex.sns.utils.PermissionHelper;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ScreenUtils;
import com.welverex.sns.utils.ToastUtils;

public class UpgradeDialog extends AlertDialog {

    @BindView(R.id.tvUpdateInfo)
    TextView tvUpdateInfo;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.close_img)
    ImageView imgClose;
    @BindView(R.id.force_upgrade_btn)
    Button btnForceUpgrade;

    private FragmentActivity activity;

    public UpgradeDialog(@NonNull FragmentActivity activity) {
        super(activity, R.style.MyDialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog_force);
        ButterKnife.bind(this);

        String versionName = PrefsHelper.getInstance().getString("serverVersionName", "");
        String upgradeDesc = PrefsHelper.getInstance().getString("upgradeDesc", "");
        // Stored as a string and compared with "1"; any other value, including a missing "",
        // treats the upgrade as optional.
        String isForced = PrefsHelper.getInstance().getString("isForceUpgrade", "");

        // With local version "1.2" and stored "1.3", the line reads the now-version text, "1.2",
        // the str_wrap text, the new-version text, then "1.3".
        tvVersion.setText(activity.getString(R.string.str_now_version) + ScreenUtils.getVersionName(activity)
                + activity.getString(R.string.str_wrap) + activity.getString(R.string.str_new_version)
                + versionName);
        tvUpdateInfo.setText(upgradeDesc);

        // Blocks the back key and outside touches, so the close icon is the only way out of an
        // optional upgrade, and a forced upgrade has none.
        setCancelable(false);

        if ("1".equals(isForced)) {
            imgClose.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    @OnClick(R.id.force_upgrade_btn)
    public void upgrade() {
        PermissionHelper permissionHelper = new PermissionHelper(activity);

        permissionHelper.requestStoragePermission(new PermissionHelper.PermissionHelperCallback() {
            @Override
            public void onGranted() {
                // The fallback URL is used only when no apkDownloadUrl has been stored.
                String url = PrefsHelper.getInstance().getString("apkDownloadUrl",
                        "https://files.example/public/uploads/update.mp3");

                ToastUtils.show(activity, activity.getString(R.string.str_start_download));
                new ApkDownloader(activity, url, activity.getString(R.string.app_name), activity.getString(R.string.str_version_update));
                btnForceUpgrade.setText("正在更新...");
                // The button is disabled only after a grant; on denial it stays enabled so the
                // user can try again.
                btnForceUpgrade.setEnabled(false);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @OnClick(R.id.close_img)
    public void dismissDialog() {
        // The isShowing check avoids dismissing a dialog that is no longer on screen.
        if (isShowing()) {
            dismiss();
        }
    }
}

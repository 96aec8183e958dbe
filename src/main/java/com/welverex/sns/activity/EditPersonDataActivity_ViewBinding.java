/*
 * Binds the profile-edit activity's views. The constructor looks up each required view by id and
 * assigns it, cast to its declared type, into the matching field of the target; unbind sets each
 * of those same fields back to null. No click listeners are attached here, because the activity
 * sets them itself in initView. A binding can be cleared once, and a second unbind throws.
 */
package com.welverex.sns.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welverex.sns.R;

public class EditPersonDataActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between bind and unbind; null means the binding has already been cleared.
     */
    private EditPersonDataActivity target;

    @UiThread
    public EditPersonDataActivity_ViewBinding(EditPersonDataActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // a mismatch fails when the screen binds rather than at first use.
        target.rlAge = Utils.findRequiredViewAsType(source, R.id.rl_age, "field 'rlAge'", RelativeLayout.class);
        target.rlPersonImage = Utils.findRequiredViewAsType(source, R.id.rl_person_image, "field 'rlPersonImage'", RelativeLayout.class);
        target.rlSignature = Utils.findRequiredViewAsType(source, R.id.rl_signature, "field 'rlSignature'", RelativeLayout.class);
        // The field named for the signature status is bound to tv_signature, while
        // tvSignatureStatus takes tv_signature_status. The activity writes the signature text into
        // the first and the audit label into the second.
        target.tvPersonSignatureStatus = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvPersonSignatureStatus'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'ivBack'", ImageView.class);
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
        target.rlNickname = Utils.findRequiredViewAsType(source, R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvHeadPortraitStatus = Utils.findRequiredViewAsType(source, R.id.tv_head_portrait_status, "field 'tvHeadPortraitStatus'", TextView.class);
        target.tvNicknameStatus = Utils.findRequiredViewAsType(source, R.id.tv_nickname_status, "field 'tvNicknameStatus'", TextView.class);
        target.tvSignatureStatus = Utils.findRequiredViewAsType(source, R.id.tv_signature_status, "field 'tvSignatureStatus'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitleName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditPersonDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call fails the null check above.
        this.target = null;

        target.rlAge = null;
        target.rlPersonImage = null;
        target.rlSignature = null;
        target.tvPersonSignatureStatus = null;
        target.ivBack = null;
        target.ivPortrait = null;
        target.rlNickname = null;
        target.llParent = null;
        target.tvNickname = null;
        target.tvHeadPortraitStatus = null;
        target.tvNicknameStatus = null;
        target.tvSignatureStatus = null;
        target.tvAge = null;
        target.tvLocation = null;
        target.rlLocation = null;
        target.tvSex = null;
        target.rl_sex = null;
        target.tvTitleName = null;
    }
}

/*
 * Runs the first sign-up step. It takes the "nonce" extra, checks that the two password fields
 * match and that the password passes length and character rules, then passes the trimmed password
 * and the nonce on to DSetNickNameActivity and finishes itself. Back and the left button ask for
 * confirmation the same way the nickname screen does.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.fragment.DConfirmFragment;
import com.welreren.common.ui.DSetPasswordUI;
import com.welreren.common.util.DEditTextCheckUtil;

import java.util.List;

import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 设置密码
 */
public class DSetPasswordActivity extends ADTitleActivity implements ISClickDelegate ,DConfirmFragment.ICConfirmFragmentListener {

    //UI
    private DSetPasswordUI mUI = new DSetPasswordUI();

    /**
     * Not used on this screen; it is only passed on unchanged to the nickname screen.
     */
    private DataNonceInfo mNonceInfo;

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);
        mNonceInfo = getIntent().getParcelableExtra("nonce");
    }

    @Override
    protected boolean onBackKeyClick() {
        // A visible confirm dialog is removed first; otherwise the cancel confirmation opens.
        List<Fragment> list = this.getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                if(fragment instanceof DConfirmFragment && fragment.isVisible()) {
                    this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return true;
                }
            }
        }
        this.cancelRegister();
        return true;
    }

    /**
     * 取消注册
     **/
    private void cancelRegister() {
        SKeyboardUtil.hiddenKeyBoard(this);
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.text_cancel_register);
        DConfirmFragment fragment = new DConfirmFragment();
        fragment.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (mUI.btnLeft.is(v)) {
            this.cancelRegister();
        } else if (mUI.btnNext.is(v)) {
            // Both fields are compared after trimming, so leading or trailing spaces in only one
            // field do not count as a mismatch.
            if (mUI.editLoginPwd.compareTrimText(mUI.editConfirmPwd)) {
                int passwordMin = 6;
                String password = mUI.editLoginPwd.getTrimText();
                // The length must be from 6 to 12 inclusive. A 5-character password gets the
                // length toast, while 12 characters go on to the character check.
                if (password.length() >= passwordMin && password.length() <= 12) {
                    // The same minimum of 6 is passed to DEditTextCheckUtil.check; if the check
                    // fails, the password-standard toast is shown.
                    if (DEditTextCheckUtil.check(password, passwordMin)) {
                        Intent intent = new Intent(DSetPasswordActivity.this, DSetNickNameActivity.class);
                        // The password is sent as plain text; the next screen lowercases it.
                        intent.putExtra("password", password);
                        intent.putExtra("nonce", mNonceInfo);
                        startActivity(intent);
                        // This screen closes, so Back on the nickname screen leads to its cancel
                        // dialog and not back here.
                        finish();
                    } else {
                        showToast(R.string.welreren_password_standard_content);
                    }
                } else {
                    showToast(R.string.welreren_password_length);
                }
            } else {
                showToast(R.string.welreren_input_password_inconsistent_content);
            }
        }
    }

    @Override
    public void onConfirmClose(boolean yesOrNo) {
        if(yesOrNo) {
            finish();
        }
    }
}

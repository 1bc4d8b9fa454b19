/*
 * Runs the last step of sign-up: it takes the card from the "nonce" extra and the password from
 * the "password" extra, both sent by DSetPasswordActivity, then asks the user for a nickname. On
 * Complete it runs action 1 with card, password and nickname, and only from that action's success
 * callback runs action 2 with card, password and true. When action 2 succeeds it stores the
 * account in preferences, sets the application's login data, opens DMainActivity and finishes all
 * activities. Leaving by Back or the left button first asks for confirmation through a
 * DConfirmFragment.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.fragment.DConfirmFragment;
import com.welreren.common.ui.DSetNicknameUI;
import com.security.CArgot;

import java.util.List;

import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 设置昵称
 */
public class DSetNickNameActivity extends ADTitleActivity implements ISClickDelegate, DConfirmFragment.ICConfirmFragmentListener {

    // UI
    private DSetNicknameUI mUI = new DSetNicknameUI();

    /**
     * Source of the card number used by both actions and saved to preferences.
     */
    private DataNonceInfo mNonceInfo;
    /**
     * Password exactly as typed on the previous screen; onClick lowercases it before any use.
     */
    private String mPassword; // 密码

    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
        super.onLoadingView(savedInstanceState);
        // Both extras are read here, so they are in place before any click is handled.
        mNonceInfo = getIntent().getParcelableExtra("nonce");
        mPassword = getIntent().getStringExtra("password");
    }

    @Override
    protected boolean onBackKeyClick() {
        // If a confirm dialog is already visible, Back removes it instead of stacking a second
        // one; returning true consumes the key.
        List<Fragment> list = this.getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                if(fragment instanceof DConfirmFragment && fragment.isVisible()) {
                    this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return true;
                }
            }
        }
        // Back never closes the screen directly; it only finishes once the user answers yes in
        // onConfirmClose.
        this.cancelRegister();
        return true;
    }
    /** 取消注册 **/
    private void cancelRegister() {
        // The keyboard is hidden so it does not cover the confirm overlay.
        SKeyboardUtil.hiddenKeyBoard(this);
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.text_cancel_register);
        DConfirmFragment fragment = new DConfirmFragment();
        fragment.setArguments(bundle);
        // The fragment is added over android.R.id.content and so covers the whole window;
        // onBackKeyClick finds it again through getFragments.
        this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (mUI.btnLeft.is(v)) {
            this.cancelRegister();
        } else if (mUI.btnComplete.is(v)) { // 完成
            // An empty field gives the "input nickname" toast in the outer else branch; an empty
            // string from getText is checked separately below.
            if (!mUI.inputNickName.isEmpty()) {
                final String nickname = mUI.inputNickName.getText();
                if ("".equals(nickname)) {
                    showToast(R.string.account_error);
                } else {
                    // The lowercased value is written back to mPassword, so both actions, the
                    // saved preferences and the login data all get the same lowercase password.
                    mPassword = mPassword.toLowerCase();
                    final String card = mNonceInfo.getCard();
                    final String password = mPassword;

                    // Loading stops either in the first action's onFailed or in the second
                    // action's onFinished, so it stays up across both requests.
                    startLoading();
                    // The request order is fixed because action 2 is only started from inside this
                    // listener's onSucceed.
                    doAction(new DAction(1, card, password,nickname), new ADActionListener(this) {

                        @Override
                        protected void onSucceed(Object[] datas) {
                            showToast(R.string.welreren_register_successed);
                            // The listener is built with DSetNickNameActivity.this because a bare
                            // "this" here would mean the enclosing listener.
                            doAction(new DAction(2, card, password,true), new ADActionListener(DSetNickNameActivity.this) {

                                @Override
                                protected void onSucceed(Object[] datas) {
                                    // 记住帐号密码
                                    SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
                                    // The saved password is its length as two digits followed by
                                    // CArgot's getReport result; for example, an 8-character
                                    // password gets the prefix "08". The 6 to 12 characters
                                    // allowed on the previous screen always fit in two digits.
                                    sp.edit().putString("card", card).putString("password", String.format("%02d", password.length()) + new CArgot().getReport(password.toLowerCase(), 2)).apply();

                                    ((DApplication) getApplication()).setLoginData(new CLoginData(card, password));

                                    // 跳转到主页面
                                    startActivity(new Intent(DSetNickNameActivity.this, DMainActivity.class));
                                    // finishAll closes the sign-up screens so that Back from the
                                    // main page does not return to them.
                                    finishAll();
                                }

                                @Override
                                public void onFinished(boolean succeed, Object[] datas) {
                                    super.onFinished(succeed, datas);
                                    // onFinished runs whether action 2 succeeds or fails, so
                                    // loading always ends here.
                                    finishLoading();
                                }

                                @Override
                                protected void onFailed(HttpLogicResult result) {
                                    if (result != null) {
                                        String msg = null;
                                        // Error values 20, 21 and 4 get their own messages. Other
                                        // values, and a null result, fall through to the
                                        // superclass's handling.
                                        if (result.getErrorValue() == 20) {
                                            msg = "该帐号不存在";
                                        } else if (result.getErrorValue() == 21) {
                                            msg = "密码错误!请重新输入";
                                        } else if (result.getErrorValue() == 4) {
                                            msg = "登陆失败";
                                        }

                                        if (msg != null) {
                                            showToast(msg);
                                        } else {
                                            super.onFailed(result);
                                        }
                                    } else {
                                        super.onFailed(result);
                                    }
                                }
                            });
                        }

                        @Override
                        protected void onFailed(HttpLogicResult result) {
                            finishLoading();
                            // Error 24 shows "register failed" and closes this screen. Any other
                            // failure keeps the user here so they can retry.
                            if (result != null && result.getErrorValue() == 24) {
                                showToast("注册帐号失败");
                                finish();
                            } else {
                                super.onFailed(result);
                            }
                        }
                    });
                }
            } else {
                showToast(R.string.text_input_nickname);
            }
        }
    }

    @Override
    public void onConfirmClose(boolean yesOrNo) {
        // Only a yes answer closes the screen; on no this method does nothing.
        if (yesOrNo) {
            finish();
        }
    }
}

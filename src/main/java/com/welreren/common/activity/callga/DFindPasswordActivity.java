/*
 * Password recovery in two steps driven by one button. The first press sends the card number and
 * safe code as action 17. On success the returned password is shown and stored in encoded form in
 * the "account" preferences, and the button becomes a "complete" button. flag records which step
 * is active: true means the next press sends the request, false means it closes the screen.
 * Failures show a toast only for two known error codes. A card passed in the intent pre-fills the
 * form.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DFindPasswordUI;
import com.security.CArgot;

import org.belroto.android.ui.delegate.ISClickDelegate;

/*
 * 找回密码
 */
public class DFindPasswordActivity extends ADTitleActivity implements ISClickDelegate {

    DFindPasswordUI mUI  = new DFindPasswordUI();
    /**
     * True until a request succeeds; after that the button press only finishes.
     */
    private boolean flag = true;

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);

        String card = getIntent().getStringExtra("card");
        // A passed card is used only if it has at least 6 characters. Focus then jumps to the safe
        // code field, and otherwise stays on the card field.
        if (card != null && card.length() >= 6) {
            mUI.editCard.getView().setText(card);
            mUI.editSafe.getView().requestFocus();
        } else {
            mUI.editCard.getView().requestFocus();
        }
    }

    @Override
    public void onClick(View v) {

        if (mUI.btnLeft.is(v)) {
            finish();
        } else if (mUI.btnRight.is(v)) {
            Intent intent = new Intent(DFindPasswordActivity.this, DFindPasswordHelpActivity.class);
            startActivity(intent);
        } else if (mUI.btnFindPassword.is(v)) {
            findPassword();
        }

    }

    // 找回密码
    private void findPassword() {
        if (flag) {
            String card     = mUI.editCard.getTrimText();
            String safeCard = mUI.editSafe.getTrimText();
            // Both fields are sent trimmed, with no check for empty values, and the server reply
            // decides validity.
            doAction(new DAction(17, card, safeCard), new ADActionListener(this) {

                @Override
                protected void onSucceed(Object[] values) {
                    // values[0] holds the recovered password in plain text.
                    String password = (String) values[0];
                    // 密码加密
                    SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
                    // The stored value is a two-digit length prefix followed by CArgot's report of
                    // the lowercased password with argument 2. For "Abc123" it is "06" plus the
                    // report of "abc123". A length over 99 gives a longer prefix.
                    sp.edit().putString("password", String.format("%02d", password.length()) + new CArgot().getReport(password.toLowerCase(), 2)).apply();

                    mUI.layGetPassword.getView().setVisibility(View.VISIBLE);
                    mUI.editGetPassword.setText(password);
                    mUI.editGetPassword.getView().requestFocus();
                    mUI.btnFindPassword.getView().setText(R.string.text_complete);
                    // From now on the same button finishes instead of sending another request.
                    flag = false;
                }

                @Override
                protected void onFailed(HttpLogicResult result) {
                    // Error codes 35 and 26 each map to their own toast; any other code is ignored
                    // silently.
                    if (result.getErrorValue() == 35) {
                        showToast(R.string.text_err_safe);
                    } else if (result.getErrorValue() == 26) {
                        showToast(R.string.text_empty_safe);
                    }
                }
            });
        } else { // 完成
            finish();
        }
    }

}

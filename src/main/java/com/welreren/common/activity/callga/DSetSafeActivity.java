/*
 * Saves one trimmed text value. A blank entry shows a toast, and anything else is sent as action
 * 10 under a wait dialog; the screen closes only when that action succeeds and otherwise stays
 * open with the listener's default failure handling.
 */
package com.welreren.common.activity.callga;

import android.view.View;

import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DSetSafeUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/** 设置安全 **/
public class DSetSafeActivity extends ADTitleActivity implements ISClickDelegate {

    private DSetSafeUI mUI = new DSetSafeUI();

    @Override
    public void onClick(View v) {
        if (mUI.btnLeft.is(v)) {
            finish();
        } else if (mUI.btnSave.is(v)) {
            String data = mUI.editSafe.getTrimText();
            // The text is trimmed, so input of only spaces also counts as blank.
            if ("".equals(data)) {
                showToast(getString(R.string.callga_input_correct_info));
            } else {
                doAction(new DAction(10, data), new ADWaitDialogListener(this) {
                    @Override
                    protected void onSucceed(Object[] datas) {
                        finish();
                    }
                });
            }
        }
    }
}

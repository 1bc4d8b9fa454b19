/*
 * Offers two ways out: the left button closes the screen, and Set Safe opens DSetSafeActivity and
 * closes this one.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.view.View;

import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DUnsafeUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/** 账号不安全 **/
public class DUnsafeActivity extends ADTitleActivity implements ISClickDelegate {

    private DUnsafeUI mUI = new DUnsafeUI();

    @Override
    public void onClick(View v) {
        if (mUI.btnLeft.is(v)) {
            finish();
        } else if (mUI.btnSetSafe.is(v)) {
            Intent intent = new Intent(this, DSetSafeActivity.class);
            startActivity(intent);
            // Closing here means that leaving DSetSafeActivity does not return to this screen.
            finish();
        }
    }
}

package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.view.View;

import com.welreren.common.activity.callga.DLoginActivity;
import com.welreren.common.activity.callga.DRegisterActivity;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.ui.other.DChooseWayUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * Entry screen offering two routes, login and register, each of which opens its own activity.
 */
public class DChooseWayActivity extends ADBaseActivity implements ISClickDelegate {
    private DChooseWayUI mUI = new DChooseWayUI();

    @Override
    public void onClick(View view) {
        // Either button only starts the next screen; this activity stays on the back stack.
        if (mUI.btnLogin.is(view)) {
            startActivity(new Intent(this, DLoginActivity.class));
        } else if (mUI.btnRegister.is(view)) {
            startActivity(new Intent(this, DRegisterActivity.class));
        }
    }
}

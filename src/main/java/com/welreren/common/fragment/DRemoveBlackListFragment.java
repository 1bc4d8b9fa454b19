/*
 * Confirmation dialog fragment for removing a blacklist entry. createUI builds a DConfirmUI and
 * keeps it in mUI so onClick can tell which view was tapped. Every recognised tap dismisses the
 * fragment. Only the confirm button also calls remove() on the hosting DBlackListActivity, after
 * the dismissal has been committed.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DBlackListActivity;
import com.welreren.common.ui.DConfirmUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DRemoveBlackListFragment  extends DConfirmFragment implements ISClickDelegate {

    public DConfirmUI mUI;
    @Override
    public void onClick(View view) {
        if(this.mUI.mLayBg.is(view)){
            // Tapping the backdrop dismisses without acting, the same as cancel.
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else if(this.mUI.mBtnConfirm.is(view)){
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            ((DBlackListActivity) getActivity()).remove();
        }else if(this.mUI.mBtnCancel.is(view)){
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    protected DConfirmUI createUI() {
        // The instance is kept in mUI as well as returned, so onClick compares taps against the
        // same object handed back here.
        this.mUI = new DConfirmUI();
        return this.mUI;
    }
}

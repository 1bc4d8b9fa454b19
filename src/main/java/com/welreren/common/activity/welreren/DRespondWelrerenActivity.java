/*
 * Lets the user reply to a published item with text and a good or bad rating, then sends the reply
 * through the review action. The item, its list index and the fromNearby flag come from the intent
 * on first launch and are kept across recreation in the saved-state bundle. The rating is held in
 * mEvaluate and shown by disabling the chosen button, and the send button is enabled only while
 * the text is non-empty. On success the screen returns RESULT_OK with the index, plus a flag when
 * the rating was good.
 */
package com.welreren.common.activity.welreren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DRespondWelrerenUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 回复界面
 */
public class DRespondWelrerenActivity extends ADTitleActivity implements ISClickDelegate {

    private DRespondWelrerenUI mUI = new DRespondWelrerenUI();
    /**
     * Holds "good" or "bad" and is sent with the reply.
     */
    private String mEvaluate;
    private DataPublishDetail mPublishDetail;
    /**
     * Returned unchanged in the result intent.
     */
    private int mIndex;
    /**
     * Sent in the review action as 1 when true and 2 when false.
     */
    private boolean mFromNearby;

    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
        super.onLoadingView(savedInstanceState);

        // First launch reads from the intent and a restart reads from the saved state written
        // by onSaveInstanceState.
        if(savedInstanceState == null) {
            mFromNearby = getIntent().getBooleanExtra("fromNearby",false);
            mPublishDetail = getIntent().getParcelableExtra("publishDetail");
            mIndex = getIntent().getIntExtra("index",0);
        } else {
            mFromNearby = savedInstanceState.getBoolean("fromNearby");
            mPublishDetail = savedInstanceState.getParcelable("publishDetail");
            mIndex = savedInstanceState.getInt("index");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mFromNearby = savedInstanceState.getBoolean("fromNearby");
        mPublishDetail = savedInstanceState.getParcelable("publishDetail");
        mIndex = savedInstanceState.getInt("index");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromNearby", mFromNearby);
        outState.putParcelable("publishDetail", mPublishDetail);
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {

        super.onLoadedView(savedInstanceState);

        // Good is disabled first, so the check below always starts the rating as "good". The
        // disabled button marks the current choice, and bad stays enabled.
        mUI.btnRightText.getView().setEnabled(false);
        mUI.good.getView().setEnabled(false);
        if (mUI.good.getView().isEnabled()) {
            mEvaluate = "bad";
        } else {
            mEvaluate = "good";
        }

        mUI.content.getView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Send is enabled only while the reply text is non-empty.
                if(mUI.content.isEmpty()) {
                    mUI.btnRightText.getView().setEnabled(false);
                } else {
                    mUI.btnRightText.getView().setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if(mUI.btnLeft.is(v)) {
            finish();
        } else if(mUI.btnRightText.is(v)) {
            // 回复天天事
            doAction(new DAction(DWelrerenProtocol.REVIEW_WELREREN, mPublishDetail, mUI.content.getTrimText(), mEvaluate,
                    mFromNearby ? 1 : 2), new ADWaitDialogListener(this) {

                // An enabled bad button means good is the current choice, so the "good" extra is
                // set only for a good rating. The index is returned so the caller can find the
                // item.
                @Override
                protected void onSucceed(Object[] values) {
                    Intent intent = new Intent();
                    if (mUI.bad.getView().isEnabled()) {
                        intent.putExtra("good", true);
                    }
                    intent.putExtra("index", mIndex);
                    setResult(Activity.RESULT_OK, intent);
                    staticsPublish();
                    finish();
                }

                @Override
                protected void onFailed(HttpLogicResult result) {
                    // A non-null result with error value 27 shows the sensitive-words message; a
                    // null result and any other value fall through to the listener's default
                    // handling.
                    if (result != null && result.getErrorValue() == 27) {
                        showToast("内容含有敏感词汇");
                    } else {
                        super.onFailed(result);
                    }
                }
            });
        } else if(mUI.good.is(v)) {
            // 点好评
            mEvaluate = "good";
            // Each rating button disables itself and enables the other one, so exactly one of the
            // two is disabled and marks the choice.
            mUI.good.getView().setEnabled(false);
            mUI.bad.getView().setEnabled(true);
        } else if(mUI.bad.is(v)) {
            // 点差评
            mEvaluate = "bad";
            mUI.good.getView().setEnabled(true);
            mUI.bad.getView().setEnabled(false);
        }
    }
    /**
     * 统计回复
     */
    private void staticsPublish() {
        // Records a statistics operation and passes no result listener.
        doAction(new DAction(DStaticsticsProtocol.opration,"6"),null);
    }
}

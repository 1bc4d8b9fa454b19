/*
 * Lets the user type a keyword and start listening to it, then looks up related keywords. Input of
 * at least two trimmed characters enables the send button. Text that passes the character check is
 * sent with ADD_LISTEN_KEYWORD. If that succeeds, or fails with error value 24, a second request
 * fetches related keywords; a non-empty result opens DAboutListenListActivity before this screen
 * closes. mIsAdd is shared between the callbacks and the back key so the screen cannot be left
 * through back while a request is in flight.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DAddListenContentUI;
import com.welreren.common.util.DEditTextCheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DAddListenActivity extends ADTitleActivity implements
        ISClickDelegate {
    private DAddListenContentUI mUI = new DAddListenContentUI();
    /**
     * True from sending the keyword until the requests settle; while true the back key does not
     * close the screen.
     */
    private boolean mIsAdd = false;

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);

        // Starts disabled; the text watcher below turns the button on once input is long enough.
        mUI.btnRightText.getView().setEnabled(false);
        mUI.inputContent.getView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Enabled only when the trimmed text has more than one character. Example: " a "
                // trims to "a" (length 1) and stays disabled, while "ab" enables the button.
                if ((!mUI.inputContent.isEmpty() && mUI.inputContent
                        .getTrimText().length() > 1)) {
                    mUI.btnRightText.getView().setEnabled(true);
                } else {
                    mUI.btnRightText.getView().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
     private boolean isContainError(String str){
         String regex = "^[a-zA-Z_0-9\\u4e00-\\u9fa5]*";
         Pattern pattern = Pattern.compile(regex);
         return pattern.matcher(str).matches();
     }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen only when no add is pending. The method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsAdd) {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (mUI.btnLeft.is(view)) {
            finish();
        } else if (mUI.btnRightText.is(view)) {
        	// Hides the soft keyboard before the request starts.
        	DEditTextCheckUtil.closeInput(this, mUI.inputContent.getView());
            final String keyword = mUI.inputContent.getTrimText();
            if(isContainError(keyword)){
	            mIsAdd = true;
	            // startLoading here is paired with finishLoading in onFailed and in the second
	            // request's callbacks.
	            startLoading();
	            doAction(new DAction(DWelrerenProtocol.ADD_LISTEN_KEYWORD, keyword),
	                    new ADActionListener(this) {
	                        @Override
	                        public void onFinished(boolean succeed,
	                                Object[] values) {
	                            // super.onFinished runs first, then the code decides whether to go
	                            // on to the related-keyword request.
	                            super.onFinished(succeed, values);
	                            boolean bOK = false;
	                            if (succeed) {
	                                bOK = true;
	                            } else {
	                                // On failure, values[0] is read as the HttpLogicResult.
	                                HttpLogicResult result = (HttpLogicResult) values[0];
	                                // Error value 24 is treated like success, so the
	                                // related-keyword lookup still runs.
	                                if (result.getErrorValue() == 24) {
	                                    bOK = true;
	                                }
	                            }
	                            if (bOK) {
	                                doAction(
	                                        new DAction(
	                                                DWelrerenProtocol.GET_RELATED_KEYWORD_LIST,
	                                                keyword),
	                                        new ADActionListener(
	                                                DAddListenActivity.this) {
	                                            @Override
	                                            protected void onFailed(
	                                                    HttpLogicResult result) {
	                                                mIsAdd = false;
	                                                finishLoading();
	                                                // Error values 26 and 28 get their own toasts; 26
	                                                // formats the keyword into the message. Any other
	                                                // value falls back to the base listener's handling.
	                                                if (result.getErrorValue() == 26) {
	                                                    showToast(String
	                                                            .format(getString(R.string.keyword_no_exist),
	                                                                    keyword));
	                                                }else if (result
	                                                        .getErrorValue() == 28) {
	                                                    showToast(R.string.keyword_sensitive_words);
	                                                } else {
	                                                    super.onFailed(result);
	                                                }
	
	                                            }
	
	                                            @Override
	                                            protected void onSucceed(
	                                                    Object[] values) {
	                                                mIsAdd = false;
	                                                finishLoading();
	                                                // values[0] holds the related keywords; an empty
	                                                // list skips the follow-up screen.
	                                                ArrayList<DataListenBase> listenBaseList = (ArrayList<DataListenBase>) values[0];
	                                                if (listenBaseList.size() > 0) {
	                                                    Intent intent = new Intent(
	                                                            DAddListenActivity.this,
	                                                            DAboutListenListActivity.class);
	                                                    Bundle bundle = new Bundle();
	                                                    bundle.putParcelableArrayList(
	                                                            "listenBaseList",
	                                                            listenBaseList);
	                                                    intent.putExtras(bundle);
	                                                    startActivity(intent);
	                                                }
	                                                // The screen closes whether or not related keywords
	                                                // were found.
	                                                finish();
	                                            }
	                                        });
	                            }
	                        }
	
	                        @Override
	                        protected void onSucceed(Object[] values) {
	                            List<DataFollowHome> list = (ArrayList<DataFollowHome>) values[0];
	                            // The broadcast is sent only when the add result holds exactly one
	                            // DataFollowHome.
	                            if (list.size() == 1) {
	                                Intent intent = new Intent();
	                                intent.putExtra("followHome", list.get(0));
	                                intent.setAction("android.intent.action.addKeywordListen");
	                                sendBroadcast(intent);
	                            }
	                        }
	
	                        @Override
	                        protected void onFailed(HttpLogicResult result) {
	                            // With error value 24, mIsAdd stays true, so back remains blocked
	                            // until the related-keyword request clears it.
	                            if (result.getErrorValue() != 24)
	                                mIsAdd = false;
	                            finishLoading();
	                        }
	                    });
            }else{
            	showToast(getString(R.string.welreren_publish_keyword_illegal));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, the returned data is passed back with RESULT_OK and
        // this screen closes.
        setResult(RESULT_OK, data);
        finish();
    }

    @SuppressWarnings("unused")
    private void staticsPublish() {
        doAction(new DAction(DStaticsticsProtocol.opration, "4"), null);
    }
}

/*
 * Fragment version of the title-bar behaviour. It wires the same two banners, updates them from
 * keyed global data, and reruns a full banner refresh after the view loads and on every
 * facade-data refresh. Unlike ADTitleActivity, its banner update methods are public and do not
 * check isShowNetworkError or isShowInCallGroup first.
 */
package com.welreren.common.base;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CCallSessionList;
import com.welreren.common.R;
import com.welreren.common.ui.ADTitleUI;

public class ADTitleFragment extends ADBaseFragment {
     
    public ADTitleUI getTitleUI()
    {
        // Expects UI slot 0 to be an ADTitleUI; anything else throws ClassCastException.
        return (ADTitleUI)getUI(0);
    }
 
    @Override
    protected void onLoadedView(Bundle savedInstanceState)
    {
        super.onLoadedView(savedInstanceState);
 
        CTopicClickListener topicClickListener = new CTopicClickListener();
        getTitleUI().layNetworkError.getView().setOnClickListener(topicClickListener);
        getTitleUI().layInCallGroup.getView().setOnClickListener(topicClickListener);
 
        // The refresh is queued on the host's facade binder, so the fragment must be hosted by an
        // ADBaseActivity.
        getBaseActivity().postFacadeBinderAction(mRefreshGlobalDataRunnable);
    }
 
    @Override
    public void onRefreshFacadeData()
    {
        super.onRefreshFacadeData();
        mRefreshGlobalDataRunnable.run();
    }
 
    @Override
    public void onUpdateGlobalData(String key)
    {
        super.onUpdateGlobalData(key);
        // Unknown keys are ignored, and the hasShowToastNetworkError key only reaches the empty
        // hook below.
        if("networkInfo".equals(key))
        {
            onUpdateNetworkInfo((NetworkInfo)getData("networkInfo"));
        }
        else if("networkError".equals(key))
        {
            onUpdateLayNetworkError((Boolean)getData("networkError"));
        }
        else if("CallSessionList".equals(key))
        {
            onUpdateLayInCallGroup((CCallSessionList)getData("CallSessionList"));
        }
        else if("hasShowToastNetworkError".equals(key)){
            onUpdateShowToastNetworkError((Boolean)getData("hasShowToastNetworkError"));
        }
    }
 
    protected  void onUpdateShowToastNetworkError(Boolean hasShowToastNetworkError){}
    
    /**
     * Runs once through the host after the view loads, and runs directly from onRefreshFacadeData.
     * It changes the toast flag only through what onUpdateLayNetworkError writes.
     */
    Runnable mRefreshGlobalDataRunnable = new Runnable() {
        public void run()
        {
            onUpdateNetworkInfo((NetworkInfo)getData("networkInfo"));
            onUpdateLayNetworkError((Boolean)getData("networkError"));
            onUpdateLayInCallGroup((CCallSessionList)getData("CallSessionList"));
        }
    };
 
    protected void onUpdateNetworkInfo(NetworkInfo networkInfo)
    {
    }
 
    public void onUpdateLayNetworkError(Boolean networkError)
    {
        // A visible banner stores true under hasShowToastNetworkError, the same key name that
        // ADTitleActivity.showToast reads. Null or false hides the banner and stores false.
        if(networkError != null && networkError)
        {
            getTitleUI().layNetworkError.getView().setVisibility(View.VISIBLE);
            setData("hasShowToastNetworkError",true);
        }
        else
        {
             
            getTitleUI().layNetworkError.getView().setVisibility(View.GONE);
            setData("hasShowToastNetworkError",false);
        }
    }
 
    public void onUpdateLayInCallGroup(CCallSessionList callSessionList)
    {
        // A null list or a count of zero hides the banner. Otherwise the count fills
        // text_format_in_call_group; for example, a count of 3 is formatted into that string.
        if(callSessionList != null && callSessionList.getSessionHaveShowAnswerCount() != 0)
        {
            getTitleUI().layInCallGroup.getView().setVisibility(View.VISIBLE);
            getTitleUI().textInCallGroupCount.setText(getString(R.string.text_format_in_call_group, callSessionList.getSessionHaveShowAnswerCount()));
        }
        else
        {
            getTitleUI().layInCallGroup.getView().setVisibility(View.GONE);
        }
    }
     
    private class CTopicClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) 
        {
            if(getTitleUI().layNetworkError.is(v))
            {
                // The error banner opens the system Settings screen.
                Intent intentSettings = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intentSettings);
            }
            else if(getTitleUI().layInCallGroup.is(v))
            {
            }
             
        }
    }
}

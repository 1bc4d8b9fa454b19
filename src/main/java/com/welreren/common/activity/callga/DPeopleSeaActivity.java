/*
 * Searches for people by a topic keyword. A non-empty topic is sent as a people-sea query. A
 * result with at least one card opens DPeopleSeaResultActivity with it under "info", an empty
 * result shows a toast, and either way a statistics action is recorded.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.view.View;

import com.welreren.base.logic.access.http.peoples.xmldata.DataPeopleSeaInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DPeopleProtocol;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.ui.DFindPeopleSeaUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DPeopleSeaActivity extends ADTitleActivity  implements ISClickDelegate
{
	
	private DFindPeopleSeaUI 	mUI = new DFindPeopleSeaUI();
	
	
	@Override
	public void onClick(View view)
	{
		if(mUI.btnLeft.is(view))
			finish();
		else if(mUI.btnFind.is(view))
		{
			// An empty topic stops here with a prompt and sends nothing.
			if(mUI.editTopic.isEmpty() == false)
			{
				doAction(new DAction(DPeopleProtocol.GET_PEOPLE_SEA_FROM_KEYWORD, mUI.editTopic.getTrimText()), 
						new ADWaitDialogListener(this){
					@Override
					protected void onSucceed(Object[] pData)
					{
						// The query's result is expected as the first element of pData.
						DataPeopleSeaInfo info=(DataPeopleSeaInfo)pData[0];
						if(info.getCardXmlInfoList().size()!=0){
						Intent i =new Intent(DPeopleSeaActivity.this,DPeopleSeaResultActivity.class);
						i.putExtra("info", info);
						startActivity(i);
						
						}else{
							showToast(getString(R.string.callga_no_find_topic_people));
						}
						
						//统计发现找人次数
						staticsPublish();
					}
					
				});
			}else{
				showToast(getString(R.string.callga_input_find_key));
			}
		}
	}
	
	/**
	 * 统计发现找人次数
	 */
	private void staticsPublish()
	{
		// With a null listener, nothing is done with this action's outcome.
		doAction(new DAction(DStaticsticsProtocol.opration, "9"), null);
	}

}

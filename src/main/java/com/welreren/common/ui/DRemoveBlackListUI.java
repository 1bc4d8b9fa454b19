/*
 * Binds the remove-from-blacklist confirmation from remove_black_list_fragment. It has cancel and
 * confirm buttons and the lay_add container, and derives from SUI directly.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DRemoveBlackListUI extends SUI {

	public SViewTag<Button> blackListCancel = new SViewTag<Button>(R.id.btn_cancel);
	public SViewTag<Button> blackListConfirm = new SViewTag<Button>(R.id.btn_confirm);
	public SViewTag<View> mLay = new SViewTag<View>(R.id.lay_add);
	
    public DRemoveBlackListUI(){
        setLayoutId(R.layout.remove_black_list_fragment);
    }
}

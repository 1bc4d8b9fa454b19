/*
 * Provides tags for a cancel and confirm prompt on plain SUI: the two buttons and the surrounding
 * layDeleteListen view, tied to the delete-listen fragment layout that the constructor sets.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DDeleteListenUI extends SUI{
	public SViewTag<Button> deleteCancel = new SViewTag<Button>(R.id.btn_cancel);
	public SViewTag<Button> deleteConfirm = new SViewTag<Button>(R.id.btn_confirm);

	public SViewTag<View> layDeleteListen = new SViewTag<View>(R.id.lay_delete_listen);
	
	public DDeleteListenUI(){
		this.setLayoutId(R.layout.del_listen_fragment);
	}
}

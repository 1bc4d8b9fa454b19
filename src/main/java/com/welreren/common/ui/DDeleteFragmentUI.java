/*
 * Binds a delete confirmation fragment on plain SUI: delete and cancel buttons plus a container
 * view whose id is lay_add, shown over the delete fragment layout.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DDeleteFragmentUI extends SUI {
	public SViewTag<Button> btnDelete = new SViewTag<Button>(R.id.btn_delete);
	public SViewTag<Button> btnCancel = new SViewTag<Button>(R.id.btn_cancel);
	public SViewTag<View> lay = new SViewTag<View>(R.id.lay_add);

	public DDeleteFragmentUI(){
		this.setLayoutId(R.layout.delete_fragment);
	}
}

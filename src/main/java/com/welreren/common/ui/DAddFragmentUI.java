/*
 * Describes a fragment layout on SUI, so it inherits none of the ADTitleUI title tags. Its three
 * tags cover a publish entry, an add-listen entry and the surrounding add panel.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ImageButton;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DAddFragmentUI extends SUI {
	public DAddFragmentUI() {
		setLayoutId(R.layout.welreren_main_add_fragment);
	}
	
	public SViewTag<ImageButton> publish = new SViewTag<ImageButton>(R.id.lay_publish);
	public SViewTag<ImageButton> addListen = new SViewTag<ImageButton>(R.id.lay_add_listen);
	public SViewTag<View> layAdd = new SViewTag<View>(R.id.lay_add);
}

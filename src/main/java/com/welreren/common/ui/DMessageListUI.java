/*
 * Loads the list_message layout under ADTitleUI and keeps its ListView tag private to this class.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DMessageListUI extends ADTitleUI{
	private SViewTag<ListView> listMessage = new SViewTag<ListView>(R.id.list_message);
	public DMessageListUI(){
		setLayoutId(R.layout.list_message);
	}
}

/*
 * Describes the voice call screen on SUI: a circular head image, hang-up, speakerphone and answer
 * buttons, and name and status texts. Unlike DCallVideoUI, it has a single hang-up and a single
 * answer button rather than split called and calling sets.
 */
package com.welreren.common.ui;

import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.view.CCircleImageView;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DCallVoiceUI extends SUI {
	public DCallVoiceUI() {
		setLayoutId(R.layout.callga_call_voice_activity);
	}
	
	/**
	 * Typed as CCircleImageView from the common view package rather than a plain ImageView.
	 */
	public SViewTag<CCircleImageView> imgHead = new SViewTag<CCircleImageView>(R.id.img_head);
	public SViewTag<ImageButton> btnHangup = new SViewTag<ImageButton>(R.id.btn_hangup);
	public SViewTag<ImageButton> btnSpeakerphone = new SViewTag<ImageButton>(R.id.btn_speakerphone);
	public SViewTag<ImageButton> btnAnswer = new SViewTag<ImageButton>(R.id.btn_answer);
	public STextViewTag<TextView> textCallName = new STextViewTag<TextView>(R.id.text_call_name);
	public STextViewTag<TextView> textCallStatus = new STextViewTag<TextView>(R.id.text_call_status);
}

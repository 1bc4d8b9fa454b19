/*
 * Describes the video call screen on SUI. Its tags fall into two sets, one prefixed called and one
 * prefixed calling. Each set has its own name and status text, hang-up button and container view
 * (layCalledVideo and layCallingVideo). Two WVideoView surfaces, small and big, sit outside either
 * set. The called set adds a camera-change button, and the calling set adds an answer button and a
 * head image.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;
import org.webrtc.apprtc.media.WVideoView;

public class DCallVideoUI extends SUI {
	public DCallVideoUI() {
		setLayoutId(R.layout.callga_call_video_activity);
	}
	
	/**
	 * Both video surfaces use the WVideoView type from the imported webrtc media package.
	 */
	public SViewTag<WVideoView> videoSmall = new SViewTag<WVideoView>(R.id.video_small);
	public SViewTag<WVideoView> videoBig = new SViewTag<WVideoView>(R.id.video_big);
	public STextViewTag<TextView> textCalledVideoName = new STextViewTag<TextView>(R.id.text_called_name);
	public STextViewTag<TextView> textCalledVideoStatus = new STextViewTag<TextView>(R.id.text_called_status);
	public STextViewTag<TextView> textCallingVideoName = new STextViewTag<TextView>(R.id.text_calling_name);
	public STextViewTag<TextView> textCallingVideoStatus = new STextViewTag<TextView>(R.id.text_calling_status);
	public SViewTag<ImageButton> btnCalledHangup = new SViewTag<ImageButton>(R.id.btn_called_hangup);
	public SViewTag<ImageButton> btnCallingHangup = new SViewTag<ImageButton>(R.id.btn_calling_hangup);
	public SViewTag<ImageButton> btnCalledCameraChange = new SViewTag<ImageButton>(R.id.btn_called_camera_change);
	public SViewTag<ImageButton> btnCallingAnswer = new SViewTag<ImageButton>(R.id.btn_calling_answer);
	public SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_calling_head);
	public SViewTag<View> layCallingVideo  = new SViewTag<View>(R.id.lay_calling_video);
	public SViewTag<View> layCalledVideo = new SViewTag<View>(R.id.lay_called_video);
}

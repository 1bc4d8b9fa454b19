/*
 * Binds the respond screen from welreren_respond_welreren_activity: a content EditText and two
 * image buttons, imgBtn_good and imgBnt_bad. The two ids are spelled differently, so each must be
 * matched exactly in the layout.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.ImageButton;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DRespondWelrerenUI extends ADTitleUI {

    public STextViewTag<EditText> content = new
            STextViewTag<EditText>(R.id.edit_complaint_content);
    public SViewTag<ImageButton> good = new SViewTag<ImageButton>(R.id.imgBtn_good);
    public SViewTag<ImageButton> bad = new SViewTag<ImageButton>(R.id.imgBnt_bad);

    public DRespondWelrerenUI() {
        setLayoutId(R.layout.welreren_respond_welreren_activity);
    }
}

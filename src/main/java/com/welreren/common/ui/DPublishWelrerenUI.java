/*
 * Binds the publish screen from welreren_publish_welreren_activity. It has keyword and content
 * EditText tags, a GridView held as SListViewTag, and a count text view.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;

public class DPublishWelrerenUI extends ADTitleUI {

    public STextViewTag<EditText> editKeyword = new
            STextViewTag<EditText>(R.id.edit_keyword);
    /**
     * This tag reuses the id edit_complaint_content, which DRespondWelrerenUI also binds in its
     * own layout.
     */
    public STextViewTag<EditText> editContent = new
            STextViewTag<EditText>(R.id.edit_complaint_content);
    public SListViewTag<GridView> gridView = new
            SListViewTag<GridView>(R.id.gridView);
    public STextViewTag<TextView> textCount = new STextViewTag<TextView>(R.id.text_count);

    public DPublishWelrerenUI() {
        setLayoutId(R.layout.welreren_publish_welreren_activity);
    }

}

/*
 * Adds text helpers to a TextView tag: writes convert any object to its string form, and reads
 * return the text trimmed, tested or parsed.
 */
package org.belroto.android.ui;

import android.widget.TextView;

/**
 * TextView的ViewTag
 * 
 *
 * @param <T>
 */
public class STextViewTag<T extends TextView> extends SViewTag<T> {

    /**
     * 构造函数
     * 
     * @param id
     */
    public STextViewTag(int id) {
        super(id);
    }

    /**
     * 设置文本
     * 
     * @param text
     */
    public void setText(Object text) {
        // Null clears the view; any other value goes through String.valueOf, so 42 shows as "42"
        // and other objects show their toString.
        if (text == null) {
            ((TextView) getView()).setText(null);
        } else {
            ((TextView) getView()).setText(String.valueOf(text));
        }
    }

    /**
     * 获取文本
     * 
     * @return
     */
    public String getText() {
        return ((TextView) getView()).getText().toString();
    }
    
    /**
     * 获取不带空格文本
     * 
     * @return
     */
    public String getTrimText() {
        return getText().trim();
    }
    
    /**
     * 获取整形数值
     * 
     * @return
     */
    public int getInt() {
        // Parses the trimmed text, so " 12 " gives 12; empty or non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(getTrimText());
    }
    
    /**
     * 获取长整型数值
     * 
     * @return
     */
    public long getLong() {
        return Long.parseLong(getTrimText());
    }
    
    /**
     * 是否为空
     * 
     * @return
     */
    public boolean isEmpty() {
        return getTrimText().isEmpty();
    }
    
    /**
     * 比较文本
     * 
     * @return
     */
    public boolean compareTrimText(STextViewTag tag) {
        // Both sides are trimmed first, so " ab" and "ab " compare equal.
        return getTrimText().equals(tag.getTrimText());
    }
}

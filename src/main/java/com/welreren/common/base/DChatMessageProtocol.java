/*
 * Command codes for chat: 300s for sending, 310s for shortcut-list operations and 320s for chat
 * records. None of them overlaps the codes in DContactsProtocol, DGroupProtocol, DCallProtocol or
 * DWelrerenProtocol.
 */
package com.welreren.common.base;

public class DChatMessageProtocol{
    public static final int SEND_MESSAGE                = 300;
    public static final int SEND_MESSAGE_TRY_AGAIN      = 301;
    public static final int GET_SHORTCUT_LIST           = 310;
    public static final int UPDATE_SHORTCUT_UNREAD_COUNT= 311;
    public static final int DELETE_SHORTCUT             = 312;
    public static final int GET_CHAT_RECORD             = 320;
    public static final int DELETE_CHAT_RECORD          = 321;
    public static final int CLEAR_CHAT_RECORD           = 322;
}

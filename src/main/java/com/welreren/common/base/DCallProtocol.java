/*
 * Integer command codes for call-session operations. Codes 501 to 505 manage the session lifecycle
 * and clearing, and 510 to 512 handle call records.
 */
package com.welreren.common.base;

public class DCallProtocol {
    public final static int SESSION_CREATE                  = 501;
    public final static int SESSION_START                   = 502;
    public final static int SESSION_STOP                    = 503;
    public final static int SESSION_DESTROY                 = 504;
    public static final int SESSION_CLEAR_ALL               = 505;
    /**
     * The value 510 differs from DCallSingleRecordProtocol.ADD_CALL_RECORD (604), so the two
     * constants are not interchangeable.
     */
    public static final int ADD_CALL_RECORD                 = 510;
    public final static int SINGLE_RECORD_DELETE            = 511;  //单体录音删除
    public final static int SINGLE_RECORD_QUERY             = 512;  //单体录音查询
}

/*
 * Command codes 601 to 604 for single call-record requests, separate from the record codes in
 * DCallProtocol.
 */
package com.welreren.common.base;

public class DCallSingleRecordProtocol {
    public static final int REQUEST_CALL_RECORD = 601;
    public static final int DELETE_CALL_RECORD  = 602;
    public static final int DROP_CALL_RECORD    = 603;
    public static final int ADD_CALL_RECORD     = 604;
}

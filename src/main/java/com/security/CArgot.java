/*
 * Wraps a native library, loaded when the class initializes, behind Java methods that each hand
 * their arguments unchanged to a matching native method and return its result. argot_init is the
 * only method that sets the shared static Context, and it does so before calling the native
 * initializer. The native side takes strings such as card numbers, card types, challenges, user
 * names and passwords, and returns strings whose format is decided in native code.
 */
package com.security;

import android.content.Context;

public class CArgot {

    private final static String TAG = CArgot.class.getSimpleName();

    public static Context mContext;

    public static boolean mLoaded = false;

    static {
        // The static block runs once per class initialization, after which mLoaded stays true.
        if (!mLoaded) {
            System.loadLibrary("argot");
            mLoaded = true;
        }
    }

    public boolean argot_init(Context context) {
        boolean bPass;

        mContext = context;
        bPass = nativeInit(context);

        return bPass;
    }

    public String getReport(String cardNo, int authenType) {
        String report;
        report = nativeGetReport(cardNo, authenType);
        return report;
    }

    public String getPlain(String card_type, int user_select_size, int pin_length) {
        String plain;
        plain = nativeGetPlain(card_type, user_select_size, pin_length);
        return plain;
    }

    public String getReqResponse(String challenge, String card_type, String SN, String UID, String PASSWD) {
        String reqResponse;
        reqResponse = nativeGetReqResponse(challenge, card_type, SN, UID, PASSWD);
        return reqResponse;
    }

    public String getReqResponseNoCard(String challenge, String user, String passwd) {
        String noCardReqResponse;
        noCardReqResponse = nativeGetReqResponseNoCard(challenge, user, passwd);
        return noCardReqResponse;
    }

    /**
     * Unlike the other native methods, this one is static, so it is bound to the class rather than
     * to an instance.
     */
    private static final native boolean nativeInit(Context ctx);

    private final native String nativeGetReport(String cardNo, int authenType);

    private final native String nativeGetPlain(String card_type, int user_select_size, int pin_length);

    private final native String nativeGetReqResponse(String challenge, String card_type, String SN, String UID, String PASSWD);

    private final native String nativeGetReqResponseNoCard(String challenge, String user, String passwd);
}

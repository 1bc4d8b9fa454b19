/*
 * Opens the user-profile screens from an ADBaseActivity by building explicit Intents, each
 * carrying at most one extra under a fixed key. Three helpers open a screen directly.
 * startActivity first asks the contacts layer for the relationship of a card through doAction. Its
 * listener's onSucceed then picks the friend screen or the add-contact screen from the returned
 * values.
 */
package com.welreren.common.util;

import android.content.Intent;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.activity.callga.DAddContactsUserInfoActivity;
import com.welreren.common.activity.callga.DContactsUserInfoActivity;
import com.welreren.common.activity.welreren.DMeActivity;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;

public class DUserInfoActivityUtil {

    /**
     * 启动个人信息界面
     *
     * @param activity
     */
    public static void startSelfInfoActivity(ADBaseActivity activity) {
        Intent intent = new Intent(activity,
                DMeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 启动好友信息界面
     *
     * @param activity
     * @param friendInfo
     */
    public static void startFriendInfoActivity(ADBaseActivity activity,
                                               DataFriendInfo friendInfo) {
        Intent intent = new Intent(activity,
                DContactsUserInfoActivity.class);
        // The key "friend_info" matches the one used in startActivity, so both paths hand over the
        // friend object under the same name.
        intent.putExtra("friend_info", friendInfo);
        activity.startActivity(intent);
    }

    /**
     * 启动用户信息界面
     *
     * @param activity
     * @param userInfo
     */
    public static void startUserInfoActivity(ADBaseActivity activity,
                                             DataCardXmlInfo userInfo) {
        Intent intent = new Intent(activity,
                DAddContactsUserInfoActivity.class);
        // The key "user_info" matches the one used in the add-contact branch of startActivity.
        intent.putExtra("user_info", userInfo);
        activity.startActivity(intent);
    }


    /**
     * 启动相应的界面 (如果用户已经被添加,则直接启动好友信息界面,否则启动添加好友信息界面)
     *
     * @param activity
     * @param info
     */
    public static void startActivity(ADBaseActivity activity,
                                     final DataCardXmlInfo info) {
        // info must be non-null because getCard is called before the request is made. A screen is
        // opened only from onSucceed, so nothing is launched unless the action reports success.
        activity.doAction(new DAction(DContactsProtocol.CONTACTS_RELATION_SHIP, info.getCard()),
                new ADActionListener(activity) {
                    @Override
                    protected void onSucceed(Object[] values) {
                        // values[0] is unboxed as an Integer, so a null there would throw. The
                        // value 1 selects the friend screen, and any other value, such as 0, falls
                        // through to the add screen.
                        if ((Integer) values[0] == 1) {// 已经是好友
                            // In the value-1 case, values[1] must hold a DataFriendInfo, or this
                            // cast fails.
                            DataFriendInfo friendInfo = (DataFriendInfo) values[1];
                            Intent intent = new Intent(activity,
                                    DContactsUserInfoActivity.class);
                            intent.putExtra("friend_info", friendInfo);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity,
                                    DAddContactsUserInfoActivity.class);
                            // The card passed in by the caller is forwarded here, not anything
                            // from values, matching startUserInfoActivity.
                            intent.putExtra("user_info", info);
                            activity.startActivity(intent);
                        }
                    }
                });
    }
}

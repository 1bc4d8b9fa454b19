/*
 * Collects shared constants: drawable ids for default avatars, pictures and product photos, and
 * avatar sizes for the screens listed in the table below. No instance is needed, since every
 * member is static. The four sizes are public static but not final, so code can reassign them at
 * runtime and every later reader sees the new value.
 */
package com.welreren.common.view;

import com.welreren.common.R;

public class DViewConfig {
    /**
     * 头像图标演示效果和应用场景的关系： | 头像/size *
     * ————————————-|————————————————————————— * 图标大小 | 使用场景： * ————————————-|————————————————————————— * 200 | 通话界面图标 *
     * ————————————-|————————————————————————— * 80 | 个人资料界面图标 * ————————————-|————————————————————————— * 60 |
     * 消息列表界面 聊天好友列表界面 * ————————————-|————————————————————————— * 50 | 联系人列表界面 *
     * 
     * */

    // 默认头像图标
    public static final int DEFAULT_HEAD = R.drawable.callga_user_default_head;

    // 默认大头像图标
    public static final int DEFAULT_BIG_HEAD = R.drawable.img_user_default_big_head;

    // 默认呼叫头像图标
    public static final int DEFAULT_CALL_HEAD = R.drawable.callga_call_default_head;

    // 默认图片
    public static final int DEFAULT_PICTURE = R.drawable.img_picture_default;

    // 默认大图片
    public static final int DEFAULT_PICTURE_BIG = R.drawable.img_picture_default_big;

    // 默认货品图片
    public static final int DEFAULT_PRODUCT_PHOTO = R.drawable.img_product_default_photo;

    // 呼叫头像尺寸
    public static int DEFAULT_IMG_HEAD_CALL_SIZE = 200;

    // 个人资料头像尺寸
    public static int DEFAULT_IMG_HEAD_LARGE_SIZE = 80;

    // 消息列表界面，聊天好友列表界面头像尺寸
    public static int DEFAULT_CHAT_LIST_ITEM_IMG_SIZE = 60;

    // 联系人列表界面尺寸
    public static int DEFAULT_IMG_HEAD_MIDDLE_SIZE = 50;

}

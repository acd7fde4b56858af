package com.fenrator.unicorn.global;

import android.content.Context;
import android.content.Intent;

/**
 * The signed-in user's state for the whole app, plus the app-wide broadcasts that tell the screens it changed
 * (MineFragment listens for them with registerReceiver, so they go out with Context.sendBroadcast).
 */
public class User {

    public static boolean isLogin = false;
    /** t of every request made for the user; "" when signed out */
    public static String session = "";
    public static String uid = "";
    public static String account = "";
    public static String phone = "";
    public static String nickName = "";
    public static String sex = "";
    public static String userIcon = "";
    public static String inviteCode = "";
    public static String level = "";
    /** User_Common / User_Agent / User_Partner, or an agent role */
    public static String roleCode = "";
    public static double experience = 0;
    public static double amount = 0;
    public static boolean isSetPayPwd = false;

    /**
     * Forgets the signed-in user (logout).
     */
    public static void clear() {
        isLogin = false;
        session = "";
        uid = "";
        account = "";
        phone = "";
        nickName = "";
        sex = "";
        userIcon = "";
        inviteCode = "";
        level = "";
        roleCode = "";
        experience = 0;
        amount = 0;
        isSetPayPwd = false;
    }

    /** 刷新用户信息 */
    public static void sendRefreshUserBroadcast(Context context) {
        context.sendBroadcast(new Intent(Constants.ACTION_BROADCAST_REFRESH_USER));
    }

    /** 刷新用户头像 */
    public static void sendRefreshUserIconBroadcast(Context context) {
        context.sendBroadcast(new Intent(Constants.ACTION_BROADCAST_REFRESH_USER_ICON));
    }

    /** 退出登录 */
    public static void sendLogoutUserBroadcast(Context context) {
        context.sendBroadcast(new Intent(Constants.ACTION_BROADCAST_LOGOUT_USER));
    }

    /** 微信登录成功 */
    public static void sendWxLoginBroadcast(Context context) {
        context.sendBroadcast(new Intent(Constants.ACTION_BROADCAST_WX_LOGIN));
    }

    /** 收藏优惠券 */
    public static void sendCollectCouponBroadcast(Context context, String couponId) {
        Intent intent = new Intent(Constants.ACTION_BROADCAST_COLLECT_COUPON);
        intent.putExtra(Constants.COUPON_ID, couponId);
        context.sendBroadcast(intent);
    }
}

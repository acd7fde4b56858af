/*
 * Holds the string constants shared across the app: keys for saved login data and login mode,
 * WeChat login values, cached JSON objects, coupon collection fields, and broadcast action names.
 * Each one is a compile-time constant, so the Java compiler copies its value into every class that
 * uses it, and a change takes effect only where that class is recompiled.
 */
package com.fenrator.unicorn.global;

/**
 * 全局统一常量管理类
 */
public class Constants {

    //请求keys  与用户数据保存相关
    public static final String LOGIN_MODE = "login_mode";
    public static final String LOGIN_DEFAULT = "login_default";
    public static final String LOGIN_WX = "login_WeChat";

    public static final String ACCOUNT = "account";
    public static final String PWD = "pwd";
    public static final String TOKEN = "token";
    public static final String AUTO_LOGIN = "auto_login";


    //微信相关
    public static final String WX_LOGIN_CODE = "wx_login_code";
    public static final String WX_OPENID = "wx_openid";
    public static final String WX_UNIONID = "wx_unionid";

    //整合对象缓存
    public static final String MENU_CONFIG_HOME_JSON = "menu_cfg_home_json";
    public static final String PACK_JSON = "pack_json";
    public static final String PACK_LIST_JSON = "pack_list_json";

    //收藏优惠券相关字段
    public static final String COUPON_ID = "coupon_id";
    public static final String COLLECT_TYPE = "collect_type";


    //广播名称
    public static final String ACTION_BROADCAST_LOGOUT_USER = "action_broadcast_logout_user";   //退出登录
    public static final String ACTION_BROADCAST_REFRESH_USER = "action_broadcast_refresh_user";   //刷新登录
    public static final String ACTION_BROADCAST_REFRESH_USER_ICON = "action_broadcast_refresh_user_icon";   //刷新个人资料页的头像
    public static final String ACTION_BROADCAST_COLLECT_COUPON = "action_broadcast_collect_coupon";   //收藏优惠券变化
    public static final String ACTION_BROADCAST_WX_LOGIN = "action_broadcast_wx_login";   //微信登录成功
    public static final String ACTION_BROADCAST_WX_LOGIN_CODE = "action_broadcast_wx_login_code";   //微信登录获取到code
}

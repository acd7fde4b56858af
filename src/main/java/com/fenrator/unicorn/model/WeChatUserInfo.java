package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The WeChat user behind a login code (GetWechatUser), in WeChat's own userinfo keys. It travels
 * to RegisterByWeChatActivity as the Serializable extra "bean".
 */
public class WeChatUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("headimgurl")
    private String headImgUrl;
    /** WeChat's coding: 1 male, 2 female, 0 unknown. */
    @SerializedName("sex")
    private int sex;

    public static WeChatUserInfo objectFromData(String str) {

        return new Gson().fromJson(str, WeChatUserInfo.class);
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getSex() {
        return sex;
    }
}

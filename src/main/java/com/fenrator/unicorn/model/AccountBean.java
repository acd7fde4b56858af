package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the accounts tied to the same WeChat user (the account switch list in MineFragment).
 * account and unionid must come as JSON strings.
 */
public class AccountBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("account")
    private String account;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("nick")
    private String nick;
    @SerializedName("role")
    private String role;
    @SerializedName("icon")
    private String icon;
    /** Local state: the account in use. Not sent by the server. */
    private boolean selected;

    public static AccountBean objectFromData(String str) {

        return new Gson().fromJson(str, AccountBean.class);
    }

    public static List<AccountBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<AccountBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAccount() {
        return account;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNick() {
        return nick;
    }

    public String getRole() {
        return role;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

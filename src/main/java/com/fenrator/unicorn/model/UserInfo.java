package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user (GetSession). number (the uid), account, phone and invitation must come as
 * JSON strings.
 */
public class UserInfo {

    @SerializedName("number")
    private String number;
    @SerializedName("account")
    private String account;
    @SerializedName("nick")
    private String nick;
    /** 0 female, 1 male. */
    @SerializedName("sex")
    private int sex;
    @SerializedName("phone")
    private String phone;
    /** The referrer's code the user is bound to ("" when none). */
    @SerializedName("invitation")
    private String invitation;
    @SerializedName("experience")
    private int experience;
    /** The balance in yuan. */
    @SerializedName("amount")
    private double amount;
    /** Whether a pay password is set. */
    @SerializedName("payPassword")
    private boolean payPassword;
    /** The agent plan: "A", "B", "C", "D" or "G". */
    @SerializedName("planSelect")
    private String planSelect;

    public static UserInfo objectFromData(String str) {

        return new Gson().fromJson(str, UserInfo.class);
    }

    public String getNumber() {
        return number;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getInvitation() {
        return invitation;
    }

    public int getExperience() {
        return experience;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isPayPassword() {
        return payPassword;
    }

    public String getPlanSelect() {
        return planSelect;
    }
}

/*
 * Maps one fund record from JSON with Gson, renaming the keys remark, value, dtt and balance to
 * title, money, time and balance. moneyColor, itemType and month carry no annotation, so Gson
 * reads them under their own names and leaves them null or 0 when the JSON lacks them.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FundDetailBean {

    @SerializedName("remark")
    private String title;
    /**
     * Parsed as a double; a missing key leaves 0.0.
     */
    @SerializedName("value")
    private double money;
    @SerializedName("dtt")
    private String time;
    @SerializedName("balance")
    private String balance;
    private String moneyColor;

    private int itemType;
    private String month;

    public FundDetailBean() { }

    /**
     * Leaves money at 0.0 and time, balance and moneyColor null.
     */
    public FundDetailBean(String title, int itemType, String month) {
        this.title = title;
        this.itemType = itemType;
        this.month = month;
    }

    /**
     * Creates a new Gson on each call; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static FundDetailBean objectFromData(String str) {

        return new Gson().fromJson(str, FundDetailBean.class);
    }

    public static List<FundDetailBean> arrayFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<FundDetailBean>, so
        // Gson builds each element as a FundDetailBean instead of a generic map.
        Type listType = new TypeToken<ArrayList<FundDetailBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMoneyColor() {
        return moneyColor;
    }

    public void setMoneyColor(String moneyColor) {
        this.moneyColor = moneyColor;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}

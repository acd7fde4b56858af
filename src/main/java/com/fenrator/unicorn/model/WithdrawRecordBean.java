package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One withdrawal (ExtractList rows): the Alipay account paid to, the amount, when it was asked
 * for and its state as text (for example "审核中", "已到账").
 */
public class WithdrawRecordBean {

    @SerializedName("card")
    private String card;
    @SerializedName("amount")
    private double amount;
    @SerializedName("dtt")
    private String time;
    @SerializedName("statusName")
    private String statusName;

    public static WithdrawRecordBean objectFromData(String str) {

        return new Gson().fromJson(str, WithdrawRecordBean.class);
    }

    public static List<WithdrawRecordBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<WithdrawRecordBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCard() {
        return card;
    }

    public double getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getStatusName() {
        return statusName;
    }
}

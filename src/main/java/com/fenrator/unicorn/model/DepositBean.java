package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One deposit paid by the user (DepositList rows). gid goes to DepositDetailsActivity as a String
 * extra, so it must come as a JSON string; state as an int extra (2 paid, 3 returning, 4
 * returned).
 */
public class DepositBean {

    @SerializedName("gid")
    private String gid;
    @SerializedName("type")
    private String type;
    @SerializedName("amount")
    private double amount;
    @SerializedName("state")
    private int state;
    @SerializedName("statusName")
    private String statusName;

    public static DepositBean objectFromData(String str) {

        return new Gson().fromJson(str, DepositBean.class);
    }

    public static List<DepositBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<DepositBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getGid() {
        return gid;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public int getState() {
        return state;
    }

    public String getStatusName() {
        return statusName;
    }
}

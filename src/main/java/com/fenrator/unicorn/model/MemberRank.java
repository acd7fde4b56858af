package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One member level with its fee (AgentFeeList rows, in level order).
 */
public class MemberRank {

    /** The level's code, sent back as the upgrade's type. */
    @SerializedName("name")
    private String name;
    @SerializedName("remark")
    private String remark;
    /** The fee in yuan. */
    @SerializedName("value")
    private double value;
    @SerializedName("ispaid")
    private boolean ispaid;

    public static MemberRank objectFromData(String str) {

        return new Gson().fromJson(str, MemberRank.class);
    }

    public static List<MemberRank> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<MemberRank>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public double getValue() {
        return value;
    }

    public boolean isIspaid() {
        return ispaid;
    }
}

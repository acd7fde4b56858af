/*
 * Gson maps one team member's order from JSON onto private fields, read either as a single object
 * or as a list. There are no setters, so after parsing the getters only hand back what the answer
 * held, and each field missing from the JSON keeps Java's default.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of a team member with its estimated commission (EstimateOrderList rows).
 * orderNumber must come as a JSON string.
 */
public class ChildOrderBean {

    /** The estimated commission in yuan. */
    @SerializedName("estimate")
    private double estimate;
    @SerializedName("orderTime")
    private String orderTime;
    @SerializedName("closeTime")
    private String closeTime;
    @SerializedName("orderNumber")
    private String orderNumber;
    @SerializedName("status")
    private String status;

    public static ChildOrderBean objectFromData(String str) {

        return new Gson().fromJson(str, ChildOrderBean.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<ChildOrderBean> type at run
     * time, so Gson builds ChildOrderBean elements rather than maps; null or empty text yields
     * null, not an empty list.
     */
    public static List<ChildOrderBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<ChildOrderBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Reads 0.0 when the answer has no estimate key, indistinguishable from a zero commission.
     */
    public double getEstimate() {
        return estimate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }
}

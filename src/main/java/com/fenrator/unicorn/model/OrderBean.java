/*
 * Gson maps one shop order's JSON onto private fields, as a single object or a list. Nothing here
 * computes anything. Prices stay as doubles, and origin and closeTime keep their raw text for the
 * adapter to interpret. Fields absent from the JSON keep their defaults: null for text, 0 for
 * numbers.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One shop order (OrderAdapter). orderNumber must come as a JSON string.
 */
public class OrderBean {

    @SerializedName("title")
    private String title;
    @SerializedName("totalPrice")
    private double totalPrice;
    @SerializedName("payAmount")
    private double payAmount;
    @SerializedName("orderTime")
    private String orderTime;
    @SerializedName("num")
    private int num;
    @SerializedName("orderNumber")
    private String orderNumber;
    @SerializedName("status")
    private String status;
    /** Empty while the order is not settled. */
    @SerializedName("closeTime")
    private String closeTime;
    /** "TaoBao", "Tmall", "JDCOM", "VIPCOM"; anything else is PDD. */
    @SerializedName("origin")
    private String origin;
    @SerializedName("pictureUrl")
    private String pictureUrl;

    public static OrderBean objectFromData(String str) {

        return new Gson().fromJson(str, OrderBean.class);
    }

    /**
     * The anonymous TypeToken subclass preserves the generic ArrayList<OrderBean> type at run time
     * so Gson creates OrderBean elements; null or empty text yields null.
     */
    public static List<OrderBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<OrderBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTitle() {
        return title;
    }

    /**
     * 0.0 when the answer omits totalPrice, so a missing price and a free order look alike.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Parsed as an int, so a fractional value such as 1.5 makes Gson throw rather than truncate.
     */
    public int getNum() {
        return num;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}

/*
 * Holds display text for one commodity: title, preferential price, monthly sales, coupon amount
 * and two icon strings.
 */
package com.fenrator.unicorn.model;

public class CommodityBean{

    /**
     * Every field, including price, sales and coupon money, is a String, so values are kept
     * exactly as given and any arithmetic needs parsing by the caller; unset fields stay null.
     */
    private String title;
    private String preferentialPrice;
    private String monthlySales;
    private String sourceIcon;
    private String icon;
    private String couponMoney;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public String getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(String monthlySales) {
        this.monthlySales = monthlySales;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }
}

package com.fenrator.unicorn.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One coupon or goods item. It travels between screens as a Serializable extra ("coupon_bean",
 * "CouponData").
 * <p>
 * JSON keys are lower case, the same keys the app sends back in SetCollect2, Tpwd* and the PDD
 * search answer (name, origin, sales, type, price, amount, discount, couponurl, pictureurl, shop,
 * id, detailurl, validstart, validend, commissionrate, seller, shelfdtt, coupontoken, coupon,
 * couponid, shareurl, preprice). Text values (id, coupon, couponid, urls) must be sent as JSON
 * strings; sales is an int; price, amount, discount are numbers.
 */
public class CouponBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    /** "TaoBao", "Tmall", "JDCOM", "VIPCOM"; anything else is shown as PDD. */
    @SerializedName("origin")
    private String origin;
    @SerializedName("sales")
    private int sales;
    /** "优惠" means no coupon. */
    @SerializedName("type")
    private String type;
    @SerializedName("price")
    private double price;
    /** The coupon's value in yuan; 0 means no coupon. */
    @SerializedName("amount")
    private double amount;
    @SerializedName("discount")
    private double discount;
    /** The price after the coupon, as text. When the answer has none, price - amount is shown. */
    @SerializedName("preprice")
    private String prePrice;
    @SerializedName("couponurl")
    private String couponUrl;
    @SerializedName("pictureurl")
    private String pictureUrl;
    @SerializedName("shop")
    private String shop;
    @SerializedName("id")
    private String id;
    @SerializedName("detailurl")
    private String detailUrl;
    @SerializedName("validstart")
    private String validstart;
    @SerializedName("validend")
    private String validEnd;
    @SerializedName("commissionrate")
    private String commissionRate;
    @SerializedName("seller")
    private String seller;
    @SerializedName("shelfdtt")
    private String shelfdtt;
    @SerializedName("coupontoken")
    private String couponToken;
    /** The id of the user's stored coupon record (collect, history). */
    @SerializedName("coupon")
    private String coupon;
    @SerializedName("couponid")
    private String couponId;
    @SerializedName("shareurl")
    private String shareUrl;

    public static CouponBean objectFromData(String str) {

        return new Gson().fromJson(str, CouponBean.class);
    }

    public static List<CouponBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<CouponBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    /**
     * Monthly sales as shown in lists: up to 9999 as is, above that in units of 万 with one
     * decimal (12345 → "1.2万").
     */
    public String getSalesString() {
        if (sales < 10000) {
            return String.valueOf(sales);
        }
        return String.format(Locale.SIMPLIFIED_CHINESE, "%.1f万", sales / 10000.0);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * The sent preprice, or else price - amount without trailing zeros (19.9 - 5 → "14.9").
     */
    public String getPrePrice() {
        if (!TextUtils.isEmpty(prePrice)) {
            return prePrice;
        }
        BigDecimal value = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(amount));
        if (value.signum() <= 0) {
            value = BigDecimal.valueOf(price);
        }
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getValidstart() {
        return validstart;
    }

    public void setValidstart(String validstart) {
        this.validstart = validstart;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public String getSeller() {
        return seller;
    }

    public String getShelfdtt() {
        return shelfdtt;
    }

    public void setShelfdtt(String shelfdtt) {
        this.shelfdtt = shelfdtt;
    }

    public String getCouponToken() {
        return couponToken;
    }

    public void setCouponToken(String couponToken) {
        this.couponToken = couponToken;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}

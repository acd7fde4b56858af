/*
 * Builds an OkHttp POST request that asks the server's AppApi endpoint to make a shareable QR-code
 * item for a coupon. getRequest turns the coupon and share link into JSON through getJsonData,
 * then sends it as one form field next to the app flag and a fixed command name. The request is
 * only built here; the caller must execute or enqueue it.
 */
package com.fenrator.unicorn.util;

import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.model.CouponBean;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtils {

    /**
     * Form fields: d carries the JSON text, t the app flag, c the command ShareQRCodeItem.
     */
    public static Request getRequest(CouponBean couponData,String share_url){
        JSONObject jsonData=getJsonData(couponData,share_url);
        RequestBody requestBody=new FormBody.Builder()
                .add("d",jsonData.toString())
                .add("t", Api.APP_FLAG)
                .add("c","ShareQRCodeItem")
                .build();

        return new Request.Builder()
                .url(Api.BASE_URL + "AppApi")
                .post(requestBody)
                .build();
    }

    /**
     * putOpt leaves out any key whose value is null, so missing coupon data drops fields rather
     * than sending nulls.
     */
    private static JSONObject getJsonData(CouponBean couponData,String share_url){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.putOpt("pictureurl",couponData.getPictureUrl());
            jsonObject.putOpt("qrcodeurl",share_url);
            jsonObject.putOpt("title",couponData.getName());
            jsonObject.putOpt("price",couponData.getPrice());
            // Server keys differ from getter names: amount takes the pre-price and reduce takes
            // the coupon amount.
            jsonObject.putOpt("amount",couponData.getPrePrice());
            jsonObject.putOpt("reduce",couponData.getAmount());
            jsonObject.putOpt("origin",couponData.getOrigin());
            jsonObject.putOpt("sales",couponData.getSales());
        } catch (JSONException e) {
            // On a JSON error the object built so far is still returned and sent.
            e.printStackTrace();
        }
        return jsonObject;
    }
}

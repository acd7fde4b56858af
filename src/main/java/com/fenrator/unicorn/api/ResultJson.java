/*
 * Holds a backend reply that Gson parses from the fields S, M, D and H, and interprets it; a
 * positive S means success.
 */
package com.fenrator.unicorn.api;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.fenrator.unicorn.common.PerfectGson;

/**
 * 返回JSON类
 *
 */
public class ResultJson {
    // 返回状态码
    @SerializedName("S")
    private int s;
    @SerializedName("M")
    private String m;
    @SerializedName("D")
    private Object d;
    @SerializedName("H")
    private boolean h;


    public static ResultJson objectFromData(String str) throws JsonSyntaxException{

        return PerfectGson.getGson().fromJson(str, ResultJson.class);
    }

    public String toJsonString(ResultJson resultJson) {
        return PerfectGson.getGson().toJson(resultJson);

    }

    public boolean isSuccess() {
        // Zero counts as failure and replaces M with a generic error text; negative codes also
        // fail but keep the server message.
        if (s == 0) {
            m = "系统异常";
        }
        return (s > 0);

    }

    public int getCode() {
        return s;
    }

    public String getMsg() {
        return m;
    }

    public String getData() {

        // D is declared as Object, so Gson gives a map, list, number or string. This cast works
        // only when D was a JSON string, while getDataJson re-serializes any shape.
        return (String) d;
    }

    public String getDataJson() {
        return PerfectGson.getGson().toJson(d);
    }


    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public Object getD() {
        return d;
    }

    public void setD(Object d) {
        this.d = d;
    }

    public boolean isH() {
        return h;
    }

    public void setH(boolean h) {
        this.h = h;
    }

}

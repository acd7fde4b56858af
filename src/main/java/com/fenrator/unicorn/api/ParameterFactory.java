/*
 * Collects the form fields t, c and d for the ApiService POST calls. t defaults to the app flag
 * and c names the request. putParam adds entries to the JSON object d, which getParamMap
 * serializes into the field map.
 */
package com.fenrator.unicorn.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数工厂
 */
public class ParameterFactory {

    private String t = Api.APP_FLAG;
    private String c;
    private JSONObject d;

    /**
     * Leaves c and d null, so setD must be called before putParam or getParamMap.
     */
    public ParameterFactory() {
    }

    public ParameterFactory(String c) {
        this.c = c;
        this.d = new JSONObject();
    }

    public ParameterFactory(String t, String c) {
        this.t = t;
        this.c = c;
        this.d = new JSONObject();
    }

    public void putParam(String key, Object obj) {
        try {
            // putOpt skips a null key or value; a JSONException, such as for a NaN number, is
            // printed and that entry is dropped.
            d.putOpt(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("c", c);
        map.put("t", t);
        // 只在d不是空对象"{}"时提交
        if (d.toString().length() > 2) {
            map.put("d", d.toString());
        }

        Log.d(String.format("请求参数[%s]  ", c), new Gson().toJson(map));
        return map;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public org.json.JSONObject getD() {
        return d;
    }

    public void setD(org.json.JSONObject d) {
        this.d = d;
    }
}

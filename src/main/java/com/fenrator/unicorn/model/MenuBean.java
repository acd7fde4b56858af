package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One menu entry of the app's configuration (GetSysCfgListApp and the user menu): the JSON text of
 * an entry's "value". remark is not part of "value" (the caller copies the entry's "remark" in),
 * but it is a serialised field, so the home menu cached as new Gson().toJson(list) keeps it.
 */
public class MenuBean {

    /** 1 banner, 2 grid menu, 3 channel, 4 benefit row. */
    @SerializedName("sign")
    private int sign;
    /** "0" opens a search, "1" a web page. */
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("pack")
    private String pack;
    /** A web link; for sign 4 a number as text; for the Mine grid the menu key. */
    @SerializedName("url")
    private String url;
    @SerializedName("remark")
    private String remark;

    public static MenuBean objectFromData(String str) {

        return new Gson().fromJson(str, MenuBean.class);
    }

    public static List<MenuBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<MenuBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getSign() {
        return sign;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPack() {
        return pack;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

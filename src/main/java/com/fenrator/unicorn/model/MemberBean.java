package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One team member (TeamList, TeamList_C, TeamList_D rows). title is the member's account, the
 * key ChildOrderActivity asks orders by, so it must come as a JSON string.
 */
public class MemberBean {

    @SerializedName("nick")
    private String nick;
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    /** Orders bought. */
    @SerializedName("num")
    private int num;
    /** Members below this one. */
    @SerializedName("childNum")
    private int childNum;
    @SerializedName("photo")
    private String photo;

    public static MemberBean objectFromData(String str) {

        return new Gson().fromJson(str, MemberBean.class);
    }

    public static List<MemberBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<MemberBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getNick() {
        return nick;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public int getChildNum() {
        return childNum;
    }

    public String getPhoto() {
        return photo;
    }
}

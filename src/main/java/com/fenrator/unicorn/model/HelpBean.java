package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One help entry (DescriptionList rows): a title and its content, a link to open or plain text.
 */
public class HelpBean {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public static HelpBean objectFromData(String str) {

        return new Gson().fromJson(str, HelpBean.class);
    }

    public static List<HelpBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<HelpBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Never null, since HelpActivity asks it whether it contains a link.
     */
    public String getContent() {
        return content == null ? "" : content;
    }
}

/*
 * Gson fills a message from one JSON object or from an array of them. Afterwards the getters only
 * read those parsed values back: there are no setters, and nothing is derived or formatted.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One message (MessageList rows, MessageGetContent). id goes to MessageContentActivity as the
 * String extra "gid", so it must come as a JSON string.
 */
public class MessageBean {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;

    public static MessageBean objectFromData(String str) {

        return new Gson().fromJson(str, MessageBean.class);
    }

    /**
     * The TypeToken subclass carries ArrayList<MessageBean> through erasure so each element
     * becomes a MessageBean; empty or null text returns null.
     */
    public static List<MessageBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<MessageBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * Null whenever the JSON lacks a content key, since Gson leaves absent fields unset.
     */
    public String getContent() {
        return content;
    }
}

/*
 * Tree of named pack entries read from JSON with Gson: each node has a pack string, a name and an
 * optional childList of further PackBean nodes, which Gson fills recursively to any depth.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackBean {

    @SerializedName("pack")
    private String pack;
    @SerializedName("name")
    private String name;

    /**
     * Null rather than empty when the JSON has no childList key, so code walking the tree must
     * check for null at leaves.
     */
    @SerializedName("childList")
    private List<PackBean> childList;

    public static PackBean objectFromData(String str) {

        return new Gson().fromJson(str, PackBean.class);
    }

    /**
     * Parses a top-level JSON array of nodes; each node's children are parsed along with it.
     */
    public static List<PackBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<PackBean>>() {

        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PackBean> getChildList() {
        return childList;
    }

    public void setChildList(List<PackBean> childList) {
        this.childList = childList;
    }
}

package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One region of the agent-region tree (AgentRegionList): provinces hold cities, cities hold
 * counties, to any depth, in childList.
 */
public class RegionBean {

    @SerializedName("regionId")
    private int regionId;
    @SerializedName("name")
    private String name;
    /** Whether the user may apply to be this region's agent. */
    @SerializedName("apply")
    private boolean apply;
    @SerializedName("childList")
    private List<RegionBean> childList;

    public static RegionBean objectFromData(String str) {

        return new Gson().fromJson(str, RegionBean.class);
    }

    public static List<RegionBean> arrayFromData(String str) {

        Type listType = new TypeToken<ArrayList<RegionBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }

    public boolean isApply() {
        return apply;
    }

    /**
     * True when childList holds at least one region; getChildList is then non-null.
     */
    public boolean hasChild() {
        return childList != null && !childList.isEmpty();
    }

    public List<RegionBean> getChildList() {
        return childList;
    }
}

package com.fenrator.unicorn.api;

import com.fenrator.unicorn.common.PerfectGson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * One page of a paged list, as the server sends it:
 * {"length": rows on this page, "count": rows in all, "currentPage": 1-based, "countPage": pages in all, "data": [rows]}.
 */
public class DataJson {

    private int length;
    private int count;
    private int currentPage;
    private int countPage;
    private List<Object> data;

    /**
     * Throws JsonSyntaxException on malformed JSON.
     */
    public static DataJson objectFromData(String str) throws JsonSyntaxException {
        DataJson page = PerfectGson.getGson().fromJson(str, DataJson.class);
        return page != null ? page : new DataJson();
    }

    /**
     * The rows as a JSON array, for the beans' arrayFromData; "[]" when the page has none.
     */
    public String getDataJson() {
        return data == null ? "[]" : PerfectGson.getGson().toJson(data);
    }

    public int getLength() {
        return length;
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCountPage() {
        return countPage;
    }
}

// The stand-in of the app's server (tests only): paging into the app's DataJson page object.
package com.fenrator.unicorn.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The page object of api.DataJson: length (rows on this page: the app reads length > 0 as "this page has rows"), count
 * (all rows), currentPage, countPage (pages in all), data (the rows).
 */
public final class Paging {
    private Paging() {
    }

    /** Page currentPage (from 1) of pageSize rows; a page past the end has no rows. */
    public static JsonObject page(List<? extends JsonElement> rows, int currentPage, int pageSize) {
        if (pageSize <= 0) {
            pageSize = 10;
        }
        if (currentPage <= 0) {
            currentPage = 1;
        }
        int count = rows.size();
        int countPage = (count + pageSize - 1) / pageSize;
        JsonArray data = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < Math.min(count, currentPage * pageSize); i++) {
            data.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("length", data.size());
        o.addProperty("count", count);
        o.addProperty("currentPage", currentPage);
        o.addProperty("countPage", countPage);
        o.add("data", data);
        return o;
    }
}

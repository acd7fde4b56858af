/*
 * Callback with two outcomes: a success carrying an object, a list and a page count, or a failure
 * carrying a code.
 */
package com.fenrator.unicorn.listener;

import java.util.List;

public interface DataResultCient {
    void onSuccess(Object object, List<Object> list, int pageCount);

    void onFailure(Object object, int code);
}

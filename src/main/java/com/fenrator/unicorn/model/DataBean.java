package com.fenrator.unicorn.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page state of a coupon list kept per tab: the paging numbers of the last answer and every
 * coupon loaded so far. Built locally, not parsed.
 */
public class DataBean {

    private int length;
    private int count;
    private int currentPage;
    private int countPage;
    private List<CouponBean> data = new ArrayList<>();

    public void setLength(int length) {
        this.length = length;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    /**
     * Never null: a new bean holds an empty list to add to.
     */
    public List<CouponBean> getData() {
        return data;
    }
}

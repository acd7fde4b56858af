package com.fenrator.unicorn.model;

/**
 * One row of the monthly income lists, built locally: a year header (itemType 1) or a month or
 * detail row (itemType 2). money and totalMoney are already formatted.
 */
public class MonthlyIncomeBean {

    private int itemType;
    private String title;
    private String money;
    private String totalMoney;
    private String time;
    private int year;
    private int month;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}

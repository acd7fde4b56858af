/*
 * Pairs a level with its percentage text, both fixed by the constructor since no setters exist.
 */
package com.fenrator.unicorn.model;

/**
 * One commission level shown by CommissionsActivity, built locally.
 */
public class CommissionBean {

    private String level;
    private String percentage;

    public CommissionBean(String level, String percentage) {
        this.level = level;
        this.percentage = percentage;
    }

    public String getLevel() {
        return level;
    }

    public String getPercentage() {
        return percentage;
    }
}

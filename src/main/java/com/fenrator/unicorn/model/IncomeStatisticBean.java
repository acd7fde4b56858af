/*
 * Parses yearly income statistics from JSON with Gson: a year number, a year total and a list of
 * monthly totals, each a MonthStatisticBean. The annotations bind the capitalized keys YearNum,
 * YearTotal and MonthStatistic, and MonthNum and MonTotal in the nested class; other spellings are
 * not matched and leave defaults. Both classes offer single-object and list parsing through static
 * helpers.
 */
package com.fenrator.unicorn.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IncomeStatisticBean {

    @SerializedName("YearNum")
    private int yearNum;
    @SerializedName("YearTotal")
    private double yearTotal;

    /**
     * Null when the MonthStatistic key is absent.
     */
    @SerializedName("MonthStatistic")
    private List<MonthStatisticBean> monthList;

    public static IncomeStatisticBean objectFromData(String str) {

        return new Gson().fromJson(str, IncomeStatisticBean.class);
    }

    public static List<IncomeStatisticBean> arrayFromData(String str) {

        // TypeToken keeps the element type so list entries come back as IncomeStatisticBean
        // objects.
        Type listType = new TypeToken<ArrayList<IncomeStatisticBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getYearNum() {
        return yearNum;
    }

    public void setYearNum(int yearNum) {
        this.yearNum = yearNum;
    }

    public double getYearTotal() {
        return yearTotal;
    }

    public void setYearTotal(double yearTotal) {
        this.yearTotal = yearTotal;
    }

    public List<MonthStatisticBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<MonthStatisticBean> monthList) {
        this.monthList = monthList;
    }

    public static class MonthStatisticBean {
        @SerializedName("MonthNum")
        private int monthNum;
        /**
         * The key is MonTotal, not MonthTotal; JSON using the longer name leaves this at 0.0.
         */
        @SerializedName("MonTotal")
        private double monthTotal;


        public static MonthStatisticBean objectFromData(String str) {

            return new Gson().fromJson(str, MonthStatisticBean.class);
        }

        /**
         * Same list parsing as the outer arrayFromData, for month entries only.
         */
        public static List<MonthStatisticBean> arrayMonthStatisticBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<MonthStatisticBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getMonthNum() {
            return monthNum;
        }

        public void setMonthNum(int monthNum) {
            this.monthNum = monthNum;
        }

        public double getMonthTotal() {
            return monthTotal;
        }

        public void setMonthTotal(double monthTotal) {
            this.monthTotal = monthTotal;
        }
    }
}

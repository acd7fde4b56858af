// Stands in for com.alibaba.baichuan.android.trade.model.TradeResult of Alibaba's Baichuan trade SDK (not served
// here): the outcome of a trade; the app takes it only as a parameter type, and the stand-in never makes one.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}

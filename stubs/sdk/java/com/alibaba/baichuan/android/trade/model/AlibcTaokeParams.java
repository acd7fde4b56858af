// Stands in for com.alibaba.baichuan.android.trade.model.AlibcTaokeParams of Alibaba's Baichuan trade SDK (not
// served here): the rebate parameters of AlibcTrade.show, to which the app passes null.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
}

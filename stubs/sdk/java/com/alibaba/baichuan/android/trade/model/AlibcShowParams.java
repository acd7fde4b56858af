// Stands in for com.alibaba.baichuan.android.trade.model.AlibcShowParams of Alibaba's Baichuan trade SDK (not
// served here): how AlibcTrade.show would open a page; without a Taobao app nothing opens, so it keeps nothing.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}

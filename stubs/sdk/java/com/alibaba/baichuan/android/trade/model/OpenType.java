// Stands in for com.alibaba.baichuan.android.trade.model.OpenType of Alibaba's Baichuan trade SDK (not served
// here): where a trade page opens (Native = the Taobao app).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}

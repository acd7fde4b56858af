// Stands in for com.alibaba.baichuan.android.trade.AlibcTradeSDK of Alibaba's Baichuan trade SDK (not served here):
// destory() (the SDK's spelling) frees what the SDK holds; the stand-in holds nothing.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    public static void destory() {
    }
}

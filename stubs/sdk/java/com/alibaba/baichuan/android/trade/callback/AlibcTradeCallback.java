// Stands in for com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback of Alibaba's Baichuan trade SDK
// (not served here): hears how AlibcTrade.show ended.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}

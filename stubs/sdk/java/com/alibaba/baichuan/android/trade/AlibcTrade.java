// Stands in for com.alibaba.baichuan.android.trade.AlibcTrade of Alibaba's Baichuan trade SDK (not served here),
// which opens Taobao trade pages in the Taobao app. There is no Taobao app here: show() opens nothing and the
// callback hears onFailure (posted to the main looper, as the SDK answers later).
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {

    private static final int NO_TAOBAO = -1;

    /** Answers NO_TAOBAO: the page was not shown. */
    public static int show(Activity activity, final AlibcPage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           final AlibcTradeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(NO_TAOBAO, "未安装淘宝，无法打开 " + page.getUrl());
                }
            });
        }
        return NO_TAOBAO;
    }
}

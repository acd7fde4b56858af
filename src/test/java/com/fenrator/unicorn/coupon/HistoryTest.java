/*
 * Checks that viewing goods records it for the logged-in member and that HistoryActivity lists
 * those views. viewGoods goes through the Taobao search to its detail page, and a second view
 * comes from a row of the list screen. The history must show both, newest first, and open a detail
 * page for a row.
 */
package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.GoodsDetailActivity;
import com.fenrator.unicorn.activity.coupon.HistoryActivity;
import com.fenrator.unicorn.activity.coupon.SearchCouponActivity;
import com.fenrator.unicorn.activity.coupon.SearchGoodsActivity;
import com.fenrator.unicorn.model.CouponBean;

import org.junit.Test;

/** J5 and J7: the goods detail page gets its token and records the view; the history lists what was viewed. */
public class HistoryTest extends CouponTestSupport {

    /** Opens the first Taobao result of a keyword, as the search page does. */
    private static GoodsDetailActivity viewGoods(String key) {
        // search_type 1 stands for the Taobao search here. The first row must start
        // GoodsDetailActivity, which is then started with that same intent so that its token is
        // requested.
        SearchGoodsActivity search = start(SearchGoodsActivity.class, intent(SearchGoodsActivity.class)
                .putExtra("search_key", key).putExtra("search_type", 1));
        clickRow((RecyclerView) search.findViewById(R.id.recyclerView), 0);
        Intent detail = started(search);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return start(GoodsDetailActivity.class, detail);
    }

    @Test
    public void historyListsWhatWasViewedNewestFirst() {
        logIn(3);
        GoodsDetailActivity goods = viewGoods("手机壳");
        TextView token = goods.findViewById(R.id.couponToken);
        assertEquals(View.VISIBLE, token.getVisibility());
        // The token filled into the page contains the ￥ sign.
        assertTrue(token.getText().toString().contains("￥"));
        CouponBean first = (CouponBean) goods.getIntent().getSerializableExtra("coupon_bean");

        SearchCouponActivity nine = start(SearchCouponActivity.class, intent(SearchCouponActivity.class));
        RecyclerView nineList = nine.findViewById(R.id.recyclerView);
        CouponBean second = shown(nineList).get(0);
        // The row tap alone records this view: the detail page it starts is never created, yet the
        // history below counts two rows.
        clickRow(nineList, 0);

        HistoryActivity history = start(HistoryActivity.class, intent(HistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(2, rows(list));
        assertEquals(second.getId(), shown(list).get(0).getId());
        // The later view, from the list, is row 0, and the earlier view, from the search, is row
        // 1.
        assertEquals(first.getId(), shown(list).get(1).getId());

        // Tapping the older row opens CouponDetailActivity with that goods, although it was first
        // viewed on GoodsDetailActivity.
        clickRow(list, 1);
        Intent detail = started(history);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId(), ((CouponBean) detail.getSerializableExtra("coupon_bean")).getId());
    }

    @Test
    public void aMemberWhoViewedNothingSeesTheEmptyView() {
        // Member 4 views nothing in this test, so the list is empty and the empty view shows.
        logIn(4);
        HistoryActivity history = start(HistoryActivity.class, intent(HistoryActivity.class));
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyView).getVisibility());
    }
}

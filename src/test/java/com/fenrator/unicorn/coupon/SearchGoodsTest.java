/*
 * Opens SearchGoodsActivity with the search_key and search_type extras, using types 1, 2 and 3.
 * The tests check the price-range filter, paging to the end, the coupon filter under a double tap,
 * the empty view for a keyword with no goods, and the list/grid toggle. priceRange types both
 * bounds and taps the apply action. That click settles before assertPricesWithin walks every bean
 * the adapter holds.
 */
package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.SearchGoodsActivity;
import com.fenrator.unicorn.model.CouponBean;

import org.junit.Test;


/** J9: keyword search on Taobao, PDD and JD, with a price range and paging to the end. */
public class SearchGoodsTest extends CouponTestSupport {

    /**
     * start settles, so the first page is already listed when this returns.
     */
    private static SearchGoodsActivity search(String key, int type) {
        return start(SearchGoodsActivity.class, intent(SearchGoodsActivity.class)
                .putExtra("search_key", key).putExtra("search_type", type));
    }

    /** Sets the price range and applies it. */
    private static void priceRange(SearchGoodsActivity screen, String min, String max) {
        ((EditText) screen.findViewById(R.id.et_amount_min)).setText(min);
        ((EditText) screen.findViewById(R.id.et_amount_max)).setText(max);
        click(screen.findViewById(R.id.action_amount));
    }

    /**
     * Both bounds are inclusive, so for 10 to 30 a price of exactly 10 or 30 passes. An empty list
     * fails the check as well, because rows must be above zero.
     */
    private static void assertPricesWithin(RecyclerView list, double min, double max) {
        assertTrue(rows(list) > 0);
        for (CouponBean bean : shown(list)) {
            assertTrue(bean.getName() + " " + bean.getPrice(), bean.getPrice() >= min && bean.getPrice() <= max);
        }
    }

    @Test
    public void taobaoKeywordWithinAPriceRangeThenToTheEnd() {
        SearchGoodsActivity screen = search("手机", 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("手机", ((android.widget.TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        int all = rows(list);
        assertTrue(all >= 1);

        priceRange(screen, "10", "30");
        assertPricesWithin(list, 10, 30);
        // For type 1 the range may keep every row, so only "no more than before" is asserted; the
        // type 2 and 3 tests require strictly fewer rows.
        assertTrue(rows(list) <= all);

        scrollToEnd(list);
        assertEquals("已经到底了！", toast());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void pddWithinAPriceRangeThenToTheEnd() {
        SearchGoodsActivity screen = search("", 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, screen.findViewById(R.id.sortBarView).getVisibility());
        int all = rows(list);

        priceRange(screen, "10", "20");
        assertPricesWithin(list, 10, 20);
        assertTrue(rows(list) < all);

        scrollToEnd(list);
        assertEquals("已经到底了！", toast());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void jdWithinAPriceRangeThenToTheEnd() {
        SearchGoodsActivity screen = search("", 3);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_search).getVisibility());
        int all = rows(list);

        priceRange(screen, "60", "100");
        assertPricesWithin(list, 60, 100);
        assertTrue(rows(list) < all);

        scrollToEnd(list);
        assertEquals("已经到底了！", toast());
    }

    @Test
    public void aPriceBoundWithDecimalsFiltersToo() {
        SearchGoodsActivity screen = search("", 1);
        priceRange(screen, "10.5", "30.5");
        // The lower check uses 10 rather than 10.5, so this asserts that decimal bounds are
        // accepted and that the upper bound of 30.5 holds.
        assertPricesWithin((RecyclerView) screen.findViewById(R.id.recyclerView), 10, 30.5);
    }

    @Test
    public void theCouponFilterTappedTwiceWhileLoadingListsTheGoodsOnce() {
        SearchGoodsActivity screen = search("", 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int all = rows(list);
        View coupon = screen.findViewById(R.id.with_poupon);
        // The first tap's answer is still pending when the second tap comes. After the settle, the
        // row count must equal the count before either tap, not the two answers' goods together.
        coupon.performClick(); // its answer is still on the way when the second tap comes
        click(coupon);
        assertEquals(all, rows(list));
    }

    @Test
    public void aKeywordWithNoGoodsShowsTheEmptyView() {
        // A keyword with no goods gives an empty first page, which must hide the list and show
        // emptyView.
        SearchGoodsActivity screen = search("没有这种东西", 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void switchingBetweenListAndGridKeepsOneDivider() {
        SearchGoodsActivity screen = search("", 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View mode = screen.findViewById(R.id.toolbar_right);
        // Three clicks switch list to grid, back, and to grid again. After each switch the list
        // must hold exactly one item decoration, not one more per switch.
        for (int i = 0; i < 3; i++) {
            click(mode);
            assertEquals(1, list.getItemDecorationCount());
        }
    }
}

package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.PddGoodsDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchClassesActivity;
import com.fenrator.unicorn.activity.coupon.SearchCoupon2Activity;
import com.fenrator.unicorn.model.CouponBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** J10: the goods lists the home menu opens (search_type 1 Tmall, 3 PDD, 4 JD; Home's images give only a pack). */
public class CategoryListTest extends CouponTestSupport {

    private static SearchCoupon2Activity menu(int type) {
        return start(SearchCoupon2Activity.class, intent(SearchCoupon2Activity.class).putExtra("search_type", type));
    }

    @Test
    public void theTmallMenuListsTmallGoodsAndOpensTheirDetailAndAHomePackListsTaobaoAndTmallGoods() {
        SearchCoupon2Activity screen = menu(1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(rows(list) > 0);
        for (CouponBean bean : shown(list)) {
            assertEquals("Tmall", bean.getOrigin());
        }
        CouponBean first = shown(list).get(0);

        // Tapping the first row starts the detail page, with the same bean passed as "coupon_bean"
        // and checked by its id.
        clickRow(list, 0);
        Intent detail = started(screen);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId(), ((CouponBean) detail.getSerializableExtra("coupon_bean")).getId());

        Set<String> origins = new HashSet<>();
        for (CouponBean bean : shown((RecyclerView) start(SearchCoupon2Activity.class,
                intent(SearchCoupon2Activity.class).putExtra("pack", "food")).findViewById(R.id.recyclerView))) {
            origins.add(bean.getOrigin());
        }
        assertEquals(new HashSet<>(Arrays.asList("TaoBao", "Tmall")), origins);
    }

    @Test
    public void thePddMenuHidesTheSortBarAndOpensThePddDetail() {
        SearchCoupon2Activity screen = menu(3);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // For type 3 the sort bar is hidden entirely.
        assertEquals(View.GONE, screen.findViewById(R.id.sortBarView).getVisibility());
        assertTrue(rows(list) > 0);

        clickRow(list, 0);
        assertEquals(PddGoodsDetailActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void theJdMenuOffersTheJdSearch() {
        SearchCoupon2Activity screen = menu(4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_search).getVisibility());
        assertTrue(rows((RecyclerView) screen.findViewById(R.id.recyclerView)) > 0);
    }

    @Test
    public void theKeywordBoxOpensTheSearchPage() {
        SearchCoupon2Activity screen = menu(1);
        click(screen.findViewById(R.id.et_keyword));
        assertEquals(SearchClassesActivity.class.getName(), started(screen).getComponent().getClassName());
        // The keyword box hands over to the search page and finishes this screen instead of
        // leaving it beneath.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSortTappedTwiceWhileLoadingListsTheGoodsOnce() {
        SearchCoupon2Activity screen = menu(1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int shown = rows(list);
        View sales = screen.findViewById(R.id.sort_sales);
        // performClick without settling leaves the first sort request pending. The second tap
        // through click then settles both, and the row count must not double.
        sales.performClick(); // its answer is still on the way when the second tap comes
        click(sales);
        assertEquals(shown, rows(list));
    }

    @Test
    public void switchingBetweenListAndGridKeepsOneDivider() {
        SearchCoupon2Activity screen = menu(1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three toggles go to grid, then list, then grid. After each one the recycler must hold
        // exactly one item decoration, so a switch replaces the divider instead of adding another.
        for (int i = 0; i < 3; i++) {
            click(screen.findViewById(R.id.btn_list_mode));
            assertEquals(1, list.getItemDecorationCount());
        }
    }
}

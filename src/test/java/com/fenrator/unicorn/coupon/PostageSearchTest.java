/*
 * Drives SearchCouponActivity through Robolectric. Each test starts the screen, or taps it through
 * click, and then waits on StandIn.settle before it reads rows, toasts and adapter contents with
 * the CouponTestSupport helpers. The first test checks that a keyword narrows the list and that
 * scrolling past the last page keeps the earlier rows on screen. The second leaves one search's
 * answer pending while a later search is sent. The third logs a member in first, because it checks
 * that the row tap is stored under that member's uid.
 */
package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchCouponActivity;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.CouponCommands;

import org.junit.Test;

/** J12: the 9.9 list and its keyword search (SearchAlimama); a row records the view and opens the detail. */
public class PostageSearchTest extends CouponTestSupport {

    @Test
    public void theNinePointNineListThenAKeywordThenTheEnd() {
        SearchCouponActivity screen = start(SearchCouponActivity.class, intent(SearchCouponActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(rows(list) > 0);

        ((EditText) screen.findViewById(R.id.et_keyword)).setText("面包");
        // click settles before it returns, so the keyword's answer is already applied here, and it
        // must hold exactly one match.
        click(screen.findViewById(R.id.btn_search));
        assertEquals(1, rows(list));
        assertEquals("手撕面包整箱早餐", shown(list).get(0).getName());

        // an empty page 2 ends the list and keeps page 1 on screen
        scrollToEnd(list);
        // The end is reported only by this toast; the list must stay visible and the empty view
        // hidden.
        assertEquals("已经到底了！", toast());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aSearchTappedWhileAnotherLoadsListsOnlyItsOwnGoods() {
        SearchCouponActivity screen = start(SearchCouponActivity.class, intent(SearchCouponActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int all = rows(list);
        EditText key = screen.findViewById(R.id.et_keyword);
        key.setText("面包");
        // performClick without a settle leaves the keyword answer pending. The empty-keyword
        // search sent after it must decide the result, so the count returns to the unfiltered
        // value in all.
        screen.findViewById(R.id.btn_search).performClick(); // its answer is still on the way
        key.setText("");
        click(screen.findViewById(R.id.btn_search));
        assertEquals(all, rows(list));
    }

    @Test
    public void aRowRecordsTheViewAndOpensTheDetail() {
        // logIn runs before start so the screen already sees User as logged in when it loads; the
        // After method's User.clear undoes it.
        Account member = logIn(0);
        SearchCouponActivity screen = start(SearchCouponActivity.class, intent(SearchCouponActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        CouponBean bean = shown(list).get(0);

        clickRow(list, 0);
        Intent detail = started(screen);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bean.getId(), ((CouponBean) detail.getSerializableExtra("coupon_bean")).getId());
        // records(uid, "2") reads back what the tap sent for this member; its first entry must
        // carry the tapped bean's id.
        assertEquals(bean.getId(), CouponCommands.records(member.uid, "2").get(0).get("id").getAsString());
    }
}

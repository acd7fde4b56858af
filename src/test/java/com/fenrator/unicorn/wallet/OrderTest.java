/*
 * Checks the order list, whose kind comes from the intent's action extra; open() builds that
 * intent and starts the screen. One test counts member 10001's orders of each of the four kinds
 * and checks that 京券订单 lists the newest first. The other test selects each state tab in turn,
 * checks that every row shows that state, and then returns to the full list.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.order.OrderActivity;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 我的订单: the member's own orders of each kind, by tab (全部, 已付款, 已结算, 已退款). */
public class OrderTest extends WalletTestSupport {

    private static OrderActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("action", action);
        return start(OrderActivity.class, intent);
    }

    @Test
    public void ordersOfEachKind() {
        logIn("10001");
        String[] actions = {"淘宝订单", "京券订单", "商城订单", "拼团订单"};
        // Seeded counts for member 10001, matched to actions by index.
        int[] counts = {10, 4, 3, 3};
        for (int i = 0; i < actions.length; i++) {
            OrderActivity screen = open(actions[i]);
            assertEquals(actions[i], screen.getSupportActionBar().getTitle());
            // The kind is also the assertion message, so a failure names the kind that was
            // miscounted.
            assertEquals(actions[i], counts[i], rows((RecyclerView) screen.findViewById(R.id.recyclerView)));
        }
        RecyclerView jd = (RecyclerView) open("京券订单").findViewById(R.id.recyclerView);
        assertEquals("订单编号：8312011342", text(row(jd, 0), R.id.tv_orderNumber));   // newest first
    }

    @Test
    public void tabsFilterByState() {
        logIn("10001");
        OrderActivity screen = open("淘宝订单");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabLayout);
        String[] states = {"已付款", "已结算", "已退款"};
        // 3 + 5 + 2 = 10, the whole 淘宝订单 list that tab 0 shows again at the end.
        int[] counts = {3, 5, 2};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getTabAt(tab).select();
            // Selecting a tab leads to a new answer from StandIn, which is waited for before the
            // rows are counted.
            StandIn.settle();
            assertEquals(states[tab - 1], counts[tab - 1], rows(list));
            for (int i = 0; i < rows(list); i++) {
                assertEquals(states[tab - 1], text(row(list, i), R.id.tv_status));
            }
        }
        tabs.getTabAt(0).select();
        StandIn.settle();
        assertEquals(10, rows(list));
    }
}

/*
 * Checks the find-order screen. find() types an order number, presses find and returns the result
 * text once StandIn has answered. One member recovers an order that sits on the second Taobao page
 * and then sees it as a row under 淘宝订单. Another member is told that one order is already credited
 * and another cannot be found.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.order.FindOrderActivity;
import com.fenrator.unicorn.activity.order.OrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 找回订单: an order found in the member's Taobao order list (page by page) is credited and shows in 淘宝订单. */
public class FindOrderTest extends WalletTestSupport {

    private static String find(String orderNumber) {
        FindOrderActivity screen = start(FindOrderActivity.class);
        type(screen, R.id.et_orderNumber, orderNumber);
        click(screen.findViewById(R.id.btn_find));
        return text(screen, R.id.tv_result);
    }

    @Test
    public void findsAnOrderNobodyClaimed() {
        logIn("10003");
        assertEquals("订单找回成功", find("219885954585073261"));   // on Taobao's second page

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("action", "淘宝订单");
        RecyclerView list = (RecyclerView) start(OrderActivity.class, intent).findViewById(R.id.recyclerView);
        // Exactly one row: the recovered order is this member's only Taobao order.
        assertEquals(1, rows(list));
        assertEquals("订单编号：219885954585073261", text(row(list, 0), R.id.tv_orderNumber));
    }

    @Test
    public void anOrderAlreadyCreditedOrNotOnTaobao() {
        logIn("10001");
        // The first number is already in this member's list, and the second appears on none of the
        // Taobao pages.
        assertEquals("该订单已在您的淘宝订单中", find("158812814376073261"));
        assertEquals("在您的淘宝订单中没有找到该订单", find("123456789012345678"));
    }
}

package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.PddGoodsDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchGoodsActivity;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.CouponCommands;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;

/** J6 and J11: a JD row opens the member's union link; the PDD page's buttons open the member's PDD links. */
public class LinksTest extends CouponTestSupport {

    private static SearchGoodsActivity search(int type) {
        // An empty key lists a type's goods unfiltered; here type 3 gives JD rows and type 2 leads
        // to the PDD detail page.
        return start(SearchGoodsActivity.class, intent(SearchGoodsActivity.class)
                .putExtra("search_key", "").putExtra("search_type", type));
    }

    @Test
    public void aJdRowOpensTheMembersUnionLink() {
        SearchGoodsActivity screen = search(3);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        clickRow(list, 0);
        // Without a login, the JD row only shows the login toast.
        assertEquals("请先登录", toast());

        Account member = logIn(5);
        CouponBean bean = shown(list).get(0);
        clickRow(list, 0);
        // The web page is started from the application rather than from the screen, so
        // startedByApp reads it.
        Intent web = startedByApp();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CouponCommands.shareLink(bean.getId(), member.uid, "jd"), web.getStringExtra("url"));

        // the server refuses the link (the session expired): its message shows and the list is free again
        StandIn.state().closeSession(User.session);
        clickRow(list, 0);
        assertEquals("登录已过期，请重新登录", toast());
        // After the refused link, the refresh spinner must be off again so the list can be used.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void thePddPageOpensTheMembersLinks() {
        SearchGoodsActivity search = search(2);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        CouponBean bean = shown(list).get(0);
        clickRow(list, 0);
        Intent detail = started(search);
        assertEquals(PddGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());

        Account member = logIn(5);
        // The member logs in before the page starts, so its links carry this member's uid, and its
        // banner shows three images.
        PddGoodsDetailActivity screen = start(PddGoodsDetailActivity.class, detail);
        assertEquals(3, bannerPages(screen.findViewById(R.id.banner)));

        click(screen.findViewById(R.id.btn_copy));
        Intent web = started(screen);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CouponCommands.shareLink(bean.getId(), member.uid, "pdd"), web.getStringExtra("url"));

        click(screen.findViewById(R.id.btn_collect));
        // The collect button on this page opens a second link, made with the "pdd-app" channel.
        assertEquals(CouponCommands.shareLink(bean.getId(), member.uid, "pdd-app"), started(screen).getStringExtra("url"));
    }
}

/*
 * Drives the message list and the message content screen against the StandIn server, each test
 * logging a fresh member in and calling StandIn.settle after building a screen so that its replies
 * and callbacks have run before anything is asserted. The first test follows the list's paging and
 * then builds the content screen from the intent the list started; the second closes the member's
 * session on the server before the list loads.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.MessageActivity;
import com.fenrator.unicorn.activity.user.MessageContentActivity;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J16, J17: the message list pages on as it scrolls; a message's content; an expired session shows the empty view. */
public class MessageTest extends UserScreens {

    @Test
    public void theListPagesOnAndAMessageOpens() {
        logIn(member("A"));
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        StandIn.settle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The first load brings 10 messages.
        assertEquals(10, rv.getAdapter().getItemCount());

        // Scrolling to index 9, the last loaded row, with the looper run two seconds so the smooth
        // scroll ends, asks for the next page; 12 means it added 2.
        rv.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.settle();
        assertEquals(12, rv.getAdapter().getItemCount());

        // Row 0 must be laid out again first, since findViewHolderForAdapterPosition gives null
        // for rows without a bound holder.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the started intent, so the content screen is built from it by
        // hand below and reads the gid from it.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1012", open.getStringExtra("gid"));

        MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, open).setup().get();
        StandIn.settle();
        assertEquals("会员等级权益升级", text(content, R.id.tv_title));
        assertEquals("2024-06-01 09:00:00", text(content, R.id.tv_time));
        // Only the start of the body is compared.
        assertTrue(text(content, R.id.tv_content).startsWith("[系统消息]代理商与合伙人"));
    }

    @Test
    public void anExpiredSessionShowsTheEmptyView() {
        Account a = member("A");
        logIn(a);
        // The session is closed on the server while User.session still holds it, so the list's
        // first request meets an expired session.
        StandIn.state().closeSession(com.fenrator.unicorn.global.User.session);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        StandIn.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        assertEquals("登录已过期，请重新登录", toast());
    }
}

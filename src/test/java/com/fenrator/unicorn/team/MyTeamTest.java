/*
 * Checks the team screens against the demo team of 90003 and against teams built with newMember.
 * MyTeamActivity splits members into common and agent tabs and filters them by depth through menu
 * items. MyTeamCActivity and MyTeamDActivity filter by member grade through a spinner bounded by
 * the maxGrade extra. Every change of tab, menu item or spinner is followed by StandIn.settle()
 * before rows are read. One test scrolls to the end without waiting, so that a next page is still
 * pending when the choice changes, and expects only the rows of the new choice.
 */
package com.fenrator.unicorn.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.team.ChildOrderActivity;
import com.fenrator.unicorn.activity.team.MyTeamActivity;
import com.fenrator.unicorn.activity.team.MyTeamCActivity;
import com.fenrator.unicorn.activity.team.MyTeamDActivity;
import com.fenrator.unicorn.standin.StandIn;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Arrays;

/**
 * The three team screens list the members below the user by referrer and filter them by grade: the depth below the
 * user in MyTeam (plans A/B), the member grade of plans C/D in MyTeamC and MyTeamD.
 */
public class MyTeamTest extends TeamTestBase {

    @Test
    public void myTeamCountsCommonAndAgentMembersAndFiltersByGrade() {
        login("90003");
        MyTeamActivity screen = open(MyTeamActivity.class);
        // With no depth picked, the counts cover every depth: three common and three agent members
        // among the six.
        assertEquals("普通会员(3)", text(screen, R.id.rb_ordinaryMember));
        assertEquals("代理会员(3)", text(screen, R.id.rb_agentMember));
        assertEquals(Arrays.asList("会员小张", "会员小赵", "会员小钱"), rows(screen, R.id.tv_title));

        screen.findViewById(R.id.rb_agentMember).performClick();
        StandIn.settle();
        assertEquals(Arrays.asList("合伙人小王", "高级合伙人老李", "代理会员阿强"), rows(screen, R.id.tv_title));
        assertEquals(Arrays.asList("购：12", "购：0", "购：0"), rows(screen, R.id.tv_num));
        // Child counts are per member; only the first agent has referred anyone.
        assertEquals(Arrays.asList("人数：2", "人数：0", "人数：0"), rows(screen, R.id.tv_childNum));

        shadowOf(screen).clickMenuItem(R.id.action_grade_2);
        StandIn.settle();
        // Depth 2 holds only 90006 and 90007, both common, so the agent tab is empty.
        assertEquals("普通会员(2)", text(screen, R.id.rb_ordinaryMember));
        assertEquals("代理会员(0)", text(screen, R.id.rb_agentMember));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_grade_4); // nobody four below: the spinner stops
        StandIn.settle();
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void aSwitchWhileTheNextPageLoadsShowsOnlyTheNewChoice() {
        String lead = newMember("队长", "User_Partner", null);
        // Eleven common members make the list span more than one page.
        for (int i = 0; i < 11; i++) {
            newMember("会员" + i, "User_Common", lead);
        }
        // The agent is given member grade 1 so that it also matches the grade-1 pick on the C and
        // D screens.
        StandIn.state().byUid(newMember("代理", "User_Partner", lead)).grade = 1;
        login(lead);
        MyTeamActivity team = open(MyTeamActivity.class);
        scrollToEndWithoutWaiting(team); // the second page of common members is on its way
        team.findViewById(R.id.rb_agentMember).performClick();
        StandIn.settle();
        // The late page of common members must not be added to the agent tab.
        assertEquals(Arrays.asList("代理"), rows(team, R.id.tv_title));

        // The same race on the C screen: scroll to the end, then change the grade while that page
        // is pending.
        MyTeamCActivity byGrade = open(MyTeamCActivity.class, new Intent().putExtra("maxGrade", 1));
        scrollToEndWithoutWaiting(byGrade);
        Spinner grades = (Spinner) byGrade.findViewById(R.id.spinner);
        grades.getOnItemSelectedListener().onItemSelected(grades, null, 1, 1); // the user picks 1级
        StandIn.settle();
        assertEquals(Arrays.asList("代理"), rows(byGrade, R.id.tv_title));

        MyTeamDActivity counted = open(MyTeamDActivity.class, new Intent().putExtra("maxGrade", 1));
        scrollToEndWithoutWaiting(counted);
        grades = (Spinner) counted.findViewById(R.id.spinner);
        grades.getOnItemSelectedListener().onItemSelected(grades, null, 1, 1);
        StandIn.settle();
        assertEquals(Arrays.asList("代理"), rows(counted, R.id.tv_title));
    }

    @Test
    public void myTeamCListsEachMemberOnceAndFiltersByGrade() {
        login("90003");
        MyTeamCActivity screen = open(MyTeamCActivity.class, new Intent().putExtra("maxGrade", 3));
        // With no grade picked, each of the six members appears exactly once.
        assertEquals(Arrays.asList("合伙人小王", "高级合伙人老李", "代理会员阿强", "会员小张", "会员小赵", "会员小钱"),
                rows(screen, R.id.tv_title));

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(3);
        StandIn.settle();
        assertEquals(Arrays.asList("高级合伙人老李", "会员小钱"), rows(screen, R.id.tv_title)); // member grade 3
    }

    @Test
    public void myTeamDCountsFiltersAndOpensAMembersOrdersByTab() {
        login("90003");
        MyTeamDActivity screen = open(MyTeamDActivity.class, new Intent().putExtra("maxGrade", 3));
        // The header counts all members and how many of them used a coupon; picking grade 1
        // narrows both numbers to two.
        assertEquals("共6人（用券人数：3人）", text(screen, R.id.tv_total));
        assertEquals(6, rows(screen, R.id.tv_title).size());

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        StandIn.settle();
        assertEquals("共2人（用券人数：2人）", text(screen, R.id.tv_total)); // member grade 1
        assertEquals(Arrays.asList("合伙人小王", "会员小张"), rows(screen, R.id.tv_title));

        // Tapping a member starts ChildOrderActivity with that member's phone in the account
        // extra.
        tapRow(screen, 0, 0);
        Intent orders = started(screen);
        assertEquals("13900090004", orders.getStringExtra("account"));
        ChildOrderActivity child = open(ChildOrderActivity.class, orders);
        assertEquals("合伙人小王的订单", ((android.support.v7.widget.Toolbar) child.findViewById(R.id.toolbar)).getTitle().toString());
        // The first page holds ten orders.
        assertEquals(10, rows(child, R.id.tv_orderNumber).size());

        scrollToEndWithoutWaiting(child); // the last 2 orders are on their way when the tab changes
        ((TabLayout) child.findViewById(R.id.tabLayout)).getTabAt(2).select();
        StandIn.settle();
        // Only the four settled orders of tab 2 show; the pending page of the old tab is dropped.
        assertEquals(Arrays.asList("已结算", "已结算", "已结算", "已结算"), rows(child, R.id.tv_status));
    }
}

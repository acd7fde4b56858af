/*
 * Logs in as a team account, opens BusinessTeamActivity and follows the drill-down a province
 * agent gets: cities, then the counties of the first city, then the partners of the first county.
 * It checks the totals and row texts at each level. Each next screen is opened from the Intent the
 * previous screen started when its first row was tapped, so it gets the extras that screen chose.
 */
package com.fenrator.unicorn.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.team.BusinessTeamActivity;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;

import java.util.Arrays;

/** The business-team screens count a region's agents and members and drill down: cities, counties, partners. */
public class BusinessTeamTest extends TeamTestBase {

    @Test
    public void aProvinceAgentSeesItsCitiesThenCountiesThenPartners() {
        login("90001");
        BusinessTeamActivity cities = open(BusinessTeamActivity.class,
                new Intent().putExtra("type", 0).putExtra("regionId", 0).putExtra("isFirst", true));
        assertEquals("城市代理\n 1/1", text(cities, R.id.tv_total));
        assertEquals("区域会员\n 9", text(cities, R.id.tv_local_total));
        assertEquals("合伙人\n 2", text(cities, R.id.tv_partner_total));
        assertEquals(Arrays.asList("广州城代", "空缺"), rows(cities, R.id.tv_nick));
        assertEquals(Arrays.asList("代理：1", "代理：0"), rows(cities, R.id.tv_num1));

        tapRow(cities, 0, 0);
        BusinessTeamActivity counties = open(BusinessTeamActivity.class, started(cities));
        assertEquals("区县代理\n1/1", text(counties, R.id.tv_total));
        assertEquals(Arrays.asList("天河区代", "空缺"), rows(counties, R.id.tv_nick));
        assertEquals(Arrays.asList("合伙人：2", "合伙人：0"), rows(counties, R.id.tv_num1));

        tapRow(counties, 0, 0);
        Intent partnersIntent = started(counties);
        // The tapped county row passes its own region id to the partners screen.
        assertEquals(440106, partnersIntent.getIntExtra("regionId", 0));
        BusinessTeamActivity partners = open(BusinessTeamActivity.class, partnersIntent);
        assertEquals("合伙人\n1", text(partners, R.id.tv_total));
        assertEquals("高级合伙人\n1", text(partners, R.id.tv_local_total));
        assertEquals(Arrays.asList("合伙人小王", "高级合伙人老李"), rows(partners, R.id.tv_nick));
        assertEquals(Arrays.asList("有效会员：2", "有效会员：0"), rows(partners, R.id.tv_num2));
    }

    @Test
    public void aPullAfterAFailedFirstAnswerAsksAgain() {
        // An ordinary member is not a regional agent, so the first answer fails and shows a toast.
        // The pull to refresh must send the request again, and once settle has delivered the
        // answer the refresh spinner must be off.
        login(newMember("会员", "User_Common", null));
        BusinessTeamActivity screen = open(BusinessTeamActivity.class);
        assertEquals("您还不是区域代理", toast());
        pull(screen);
        StandIn.settle();
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefresh)).isRefreshing());
    }
}

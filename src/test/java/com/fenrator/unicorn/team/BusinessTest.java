/*
 * Walks the business screen's three apply buttons through to their outcomes using the TeamTestBase
 * helpers. Most tests log in as a freshly added account, which has no applications of its own.
 * Then openRule taps a button, checks the type extra of the started intent and opens
 * UpgradeRuleActivity with that intent. From the rule screen each flow ends in a payment dialog, a
 * confirm dialog or AgentApplyActivity's region tree. Tests that submit an application reopen
 * BusinessActivity at the end to check that its buttons and hint reflect the pending request.
 */
package com.fenrator.unicorn.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.team.AgentApplyActivity;
import com.fenrator.unicorn.activity.team.BusinessActivity;
import com.fenrator.unicorn.activity.team.UpgradeRuleActivity;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The business screen's three upgrade options, their rules and where each apply goes; the agent application. */
public class BusinessTest extends TeamTestBase {

    /**
     * Casts to Button so the tests can read both the text and the enabled state of btn_apply_1 to
     * btn_apply_3.
     */
    private static Button button(BusinessActivity screen, int id) {
        return (Button) screen.findViewById(id);
    }

    /** Whether each row's apply button of the region list is on. */
    private static List<Boolean> applies(AgentApplyActivity screen) {
        // Reads only the rows the RecyclerView has already attached, unlike rows(), and does not
        // lay the list out itself, so it must follow a call such as rows() on the same screen.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i).findViewById(R.id.btn_apply).isEnabled());
        }
        return out;
    }

    /** Opens the business screen, taps option id and opens the upgrade rule it starts. */
    private static UpgradeRuleActivity openRule(int id, int type) {
        // The type extra must match the button: 1, 2 or 3 for btn_apply_1, btn_apply_2 and
        // btn_apply_3 in the tests below. The same intent then opens the rule screen, so it sees
        // that type.
        BusinessActivity business = open(BusinessActivity.class);
        business.findViewById(id).performClick();
        Intent rule = started(business);
        assertEquals(type, rule.getIntExtra("type", 0));
        return open(UpgradeRuleActivity.class, rule);
    }

    @Test
    public void aMemberBecomesPartnerByPayingTheFeeWhichStaysUnpaid() throws InterruptedException {
        // A common member with no referrer sees only the first and third buttons on, and an empty
        // hint.
        login(newMember("新人", "User_Common", null));
        BusinessActivity business = open(BusinessActivity.class);
        assertEquals("申请合伙人", button(business, R.id.btn_apply_1).getText().toString());
        assertTrue(button(business, R.id.btn_apply_1).isEnabled());
        assertFalse(button(business, R.id.btn_apply_2).isEnabled());
        assertTrue(button(business, R.id.btn_apply_3).isEnabled());
        assertEquals("", text(business, R.id.tv_hint));

        UpgradeRuleActivity rule = openRule(R.id.btn_apply_1, 1);
        assertTrue(text(rule, R.id.tv_rule).contains("成为合伙人需缴纳保证金"));
        rule.findViewById(R.id.btn_apply).performClick();
        tapDialog(rule, "MemberUpgradeDialog", R.id.btn_confirm);
        // Polls up to 100 times at 20 ms, about two seconds, settling each round until the failure
        // toast appears.
        for (int i = 0; i < 100 && !"支付失败".equals(toast()); i++) {
            Thread.sleep(20); // Alipay answers on the pay thread
            StandIn.settle();
        }
        assertEquals("支付失败", toast());
        // An unpaid fee leaves the rule screen open instead of finishing it.
        assertFalse(rule.isFinishing());
    }

    @Test
    public void aPartnerWithEnoughMembersAppliesForSeniorPartner() {
        String partner = newMember("合伙人", "User_Partner", null);
        // Three referred members meet the requirement of three that the hint reports below.
        for (int i = 0; i < 3; i++) {
            newMember("会员" + i, "User_Common", partner);
        }
        login(partner);
        UpgradeRuleActivity rule = openRule(R.id.btn_apply_2, 2);
        assertEquals("已发展会员3人，升级需发展3人", text(rule, R.id.tv_hint));
        rule.findViewById(R.id.btn_apply).performClick();
        tapDialog(rule, "ConfirmDialog", R.id.btn_confirm);
        assertEquals("已提交升级申请，请等待审核", toast());
        assertTrue(rule.isFinishing());
        // A reopened business screen turns the second button off while the application waits.
        assertFalse(button(open(BusinessActivity.class), R.id.btn_apply_2).isEnabled());
    }

    @Test
    public void theAgentRuleLeadsToTheAgentApplicationWhichWalksTheRegionTreeAndApplies() {
        login(newMember("想做代理", "User_Partner", null));
        UpgradeRuleActivity rule = openRule(R.id.btn_apply_3, 3);
        rule.findViewById(R.id.btn_apply).performClick();
        Intent apply = started(rule);
        assertEquals(AgentApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(rule.isFinishing());

        AgentApplyActivity regions = open(AgentApplyActivity.class, apply);
        TabLayout tabs = (TabLayout) regions.findViewById(R.id.tabLayout);
        // The tree starts at provinces, and each row tap goes one level down and adds a tab, so
        // two taps give three tabs: province, city and district.
        assertEquals(Arrays.asList("广东省", "浙江省"), rows(regions, R.id.tv_title));
        tapRow(regions, 0, 0);
        assertEquals("广东省", tabs.getTabAt(0).getText().toString());
        assertEquals(Arrays.asList("广州市", "深圳市"), rows(regions, R.id.tv_title));
        tapRow(regions, 0, 0);
        assertEquals(Arrays.asList("天河区", "越秀区"), rows(regions, R.id.tv_title));
        assertEquals(3, tabs.getTabCount());

        assertEquals(Arrays.asList(false, true), applies(regions)); // 天河区 has its agent, 越秀区 has none
        // Passing R.id.btn_apply makes tapRow click that row's apply button rather than the row;
        // the toast then names the chosen district.
        tapRow(regions, 1, R.id.btn_apply);
        tapDialog(regions, "ConfirmDialog", R.id.btn_confirm);
        assertEquals("已提交【越秀区】代理申请，请等待审核", toast());
        assertTrue(regions.isFinishing());

        // The agent button goes off and the hint reports that the application is under review.
        BusinessActivity business = open(BusinessActivity.class);
        assertFalse(button(business, R.id.btn_apply_3).isEnabled());
        assertEquals("您提交的代理申请正在审核中...", text(business, R.id.tv_hint));
    }
}

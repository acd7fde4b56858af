/*
 * Runs the upgrade screens of plans A, C and D for a new member of each plan. A tap on the upgrade
 * button shows a dialog with the fee, and its pay button goes to Alipay through SdkHooks. In these
 * tests the payment fails unless alipayPaysNext() was called first. awaitToast waits for the
 * payment toast, and a further settle lets the screen reload before the account's roleCode, grade
 * or level and the screen text are checked. The last test closes the session first, so the fee
 * list fails and the upgrade stays off.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.MemberRankActivity;
import com.fenrator.unicorn.activity.user.MemberRankCActivity;
import com.fenrator.unicorn.activity.user.MemberRankDActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.sdk.SdkHooks;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J13 to J15: the three member-level screens show the levels and fees; an upgrade that Alipay leaves unpaid changes
 * nothing, a paid one (the test sets the payment stand-in paid) makes the member an agent. */
public class MemberRankTest extends UserScreens {

    @Test
    public void planAShowsTheLevelsAndAnUpgradeCompletesOnceItIsPaid() {
        Account a = member("A");
        logIn(a);
        MemberRankActivity rank = Robolectric.buildActivity(MemberRankActivity.class).setup().get();
        StandIn.settle();
        // Before the upgrade, the experience line names the agent level as the next step.
        assertTrue(text(rank, R.id.tv_exs).startsWith("升级为代理商还需经验："));
        assertFalse(text(rank, R.id.tv_desc).isEmpty());
        assertEquals(View.VISIBLE, rank.findViewById(R.id.btn_upgrade_1).getVisibility());

        click(rank, R.id.btn_upgrade_1);
        assertFalse(withText(dialog(), "￥199.0").isEmpty());
        clickInDialog("立即支付");
        awaitToast("支付失败");
        // A failed payment leaves the role unchanged.
        assertEquals("User_Common", a.roleCode);

        // Makes the next payment succeed.
        SdkHooks.alipayPaysNext();
        click(rank, R.id.btn_upgrade_1);
        clickInDialog("立即支付");
        awaitToast("支付成功");
        StandIn.settle();
        assertEquals("User_Agent", a.roleCode);
        assertEquals("User_Agent", User.roleCode);
        // After the upgrade the screen moves on to partner as the next level, and the second
        // button goes away.
        assertTrue(text(rank, R.id.tv_exs).startsWith("升级为合伙人还需经验："));
        assertEquals("立即升合伙人", text(rank, R.id.btn_upgrade_1));
        assertEquals(View.GONE, rank.findViewById(R.id.btn_upgrade_2).getVisibility());
    }

    @Test
    public void planCListsTheGradesAndAPaidGradeIsMarked() {
        Account a = member("C");
        logIn(a);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberRankCActivity.class).putExtra("maxGrade", 3);
        MemberRankCActivity rank = Robolectric.buildActivity(MemberRankCActivity.class, intent).setup().get();
        StandIn.settle();
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // maxGrade 3 gives three grades in the list and four spinner entries, one more than
        // maxGrade.
        assertEquals(3, list.getAdapter().getItemCount());
        Spinner spinner = rank.findViewById(R.id.spinner);
        assertEquals(4, spinner.getCount());

        // Grade 2 costs 299.0 in the dialog; once it is paid, the account holds grade 2 and level
        // V2会员.
        spinner.setSelection(2);
        StandIn.settle();
        SdkHooks.alipayPaysNext();
        click(rank, R.id.btn_upgrade);
        assertFalse(withText(dialog(), "￥299.0").isEmpty());
        clickInDialog("立即支付");
        awaitToast("支付成功");
        StandIn.settle();
        assertEquals(2, a.grade);
        assertEquals("V2会员", a.level);

        // Picking grade 1 while holding grade 2 is refused with a toast.
        spinner.setSelection(1);
        StandIn.settle();
        assertEquals("已加盟过该等级", toast());
    }

    @Test
    public void planDShowsTheMembersLevelAndTheLevelsAboveAndThePaidLevel() {
        Account a = member("D");
        logIn(a);
        MemberRankDActivity rank = Robolectric.buildActivity(MemberRankDActivity.class).setup().get();
        StandIn.settle();
        // Plan D shows the current level and a spinner of three entries, with the agent level at
        // position 1.
        assertEquals("普通会员", text(rank, R.id.user_level));
        Spinner spinner = rank.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("代理商", spinner.getItemAtPosition(1));

        spinner.setSelection(1);
        StandIn.settle();
        click(rank, R.id.btn_upgrade);
        assertFalse(withText(dialog(), "代理商").isEmpty());
        clickInDialog("立即支付");
        awaitToast("支付失败");
        assertEquals("User_Common", a.roleCode);

        SdkHooks.alipayPaysNext();
        click(rank, R.id.btn_upgrade);
        clickInDialog("立即支付");
        awaitToast("支付成功");
        StandIn.settle();
        assertEquals("User_Agent", a.roleCode);
        // The level label follows the paid upgrade.
        assertEquals("代理商", text(rank, R.id.user_level));
    }

    @Test
    public void aGradePickedWhileItsFeeIsMissingLeavesTheUpgradeOff() {
        logIn(member("C"));
        StandIn.state().closeSession(User.session);   // the fee list fails: the login expired
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberRankCActivity.class).putExtra("maxGrade", 3);
        MemberRankCActivity c = Robolectric.buildActivity(MemberRankCActivity.class, intent).setup().get();
        StandIn.settle();
        ((Spinner) c.findViewById(R.id.spinner)).setSelection(2);
        StandIn.settle();
        // With no fee for the picked grade, the button stays unclickable.
        assertFalse(c.findViewById(R.id.btn_upgrade).isClickable());

        // The same check on the plan D screen, with a new member.
        logIn(member("D"));
        StandIn.state().closeSession(User.session);
        MemberRankDActivity d = Robolectric.buildActivity(MemberRankDActivity.class).setup().get();
        StandIn.settle();
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
        StandIn.settle();
        assertFalse(d.findViewById(R.id.btn_upgrade).isClickable());
    }
}

/*
 * Covers three team screens with the demo accounts of TeamTestBase: a member's deposit list and
 * the request to return a deposit, the eight commission levels with the rate screen each one
 * opens, and the help list. Taps go through tapRow, and the intent a screen starts is read with
 * started() and often handed to open() for the next screen. The commission test keeps its
 * ActivityController so it can pause and resume the list after a rate is saved.
 */
package com.fenrator.unicorn.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.activity.team.CommissionSettingActivity;
import com.fenrator.unicorn.activity.team.CommissionsActivity;
import com.fenrator.unicorn.activity.team.DepositDetailsActivity;
import com.fenrator.unicorn.activity.team.HelpActivity;
import com.fenrator.unicorn.activity.team.MyDepositActivity;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Deposits and their return, commission levels and their rates, help entries. */
public class DepositCommissionHelpTest extends TeamTestBase {

    @Test
    public void depositsListAndOneAsksToBeReturned() {
        // Account 90004 holds a single paid deposit of 199.00, id DP1001.
        login("90004");
        MyDepositActivity deposits = open(MyDepositActivity.class);
        assertEquals("您有1笔保证金", text(deposits, R.id.tv_total));
        assertEquals(Arrays.asList("￥199.00"), rows(deposits, R.id.tv_amount));
        assertEquals(Arrays.asList("已缴纳"), rows(deposits, R.id.tv_status));

        // The row tap starts the details screen with the deposit's id in the gid extra.
        tapRow(deposits, 0, 0);
        Intent details = started(deposits);
        assertEquals("DP1001", details.getStringExtra("gid"));
        DepositDetailsActivity screen = open(DepositDetailsActivity.class, details);
        assertTrue(text(screen, R.id.tv_rule).contains("保证金在申请退回并审核通过后原路退回"));
        assertEquals("申请退回保证金", text(screen, R.id.btn_apply));
        screen.findViewById(R.id.btn_apply).performClick();
        tapDialog(screen, "ConfirmDialog", R.id.btn_confirm);
        assertEquals("已申请退回保证金，请等待审核", toast());
        assertTrue(screen.isFinishing());

        // A freshly opened list shows the same deposit, now being returned.
        assertEquals(Arrays.asList("退回中"), rows(open(MyDepositActivity.class), R.id.tv_status));
    }

    @Test
    public void commissionLevelsListAndARateIsSavedAndShownButNotOverOneHundred() {
        login("90003");
        // Built directly rather than through open(), so the controller stays at hand for the pause
        // and resume below.
        ActivityController<CommissionsActivity> controller =
                Robolectric.buildActivity(CommissionsActivity.class).setup();
        StandIn.settle();
        CommissionsActivity levels = controller.get();
        assertEquals(8, rows(levels, R.id.title).size());
        assertEquals(Arrays.asList("50%", "30%", "25%", "20%", "18%", "未设置", "未设置", "未设置"),
                rows(levels, R.id.percentage));

        // Position 5 is the sixth level, the first one without a rate.
        tapRow(levels, 5, 0);
        CommissionSettingActivity setting = open(CommissionSettingActivity.class, started(levels));
        assertEquals("六级代理佣金比例：", text(setting, R.id.tv_level));
        ((EditText) setting.findViewById(R.id.et_percentage)).setText("120");
        setting.findViewById(R.id.btn_confirm).performClick();
        StandIn.settle();
        assertEquals("请输入0~100的数", toast());
        assertFalse(setting.isFinishing());
        ((EditText) setting.findViewById(R.id.et_percentage)).setText("15");
        setting.findViewById(R.id.btn_confirm).performClick();
        StandIn.settle();
        assertEquals("佣金比例设置成功", toast());
        assertTrue(setting.isFinishing());

        // The list shows the new 15% only after a pause and resume, so the screen reloads its
        // levels when it resumes.
        controller.pause().resume();
        StandIn.settle();
        assertEquals("15%", rows(levels, R.id.percentage).get(5));
    }

    @Test
    public void aPulledCommissionListKeepsItsRowsUntilTheAnswer() {
        login("90003");
        CommissionsActivity levels = open(CommissionsActivity.class);
        // pull() does not settle, so the refresh answer is still pending when the row is tapped,
        // and the old rows must stay counted and tappable.
        pull(levels);
        tapRow(levels, 7, 0);
        assertEquals("八级代理佣金比例", started(levels).getStringExtra("level"));
        assertEquals(8, rows(levels, R.id.title).size());
    }

    @Test
    public void helpListsItsEntriesAndOpensOne() {
        login("90006");
        // Type 0 with this title lists three entries. The third has no content and gives a toast
        // instead of opening anything, while the first opens WebActivity with its page's url.
        HelpActivity help = open(HelpActivity.class, new Intent().putExtra("title", "新手说明").putExtra("type", 0));
        assertEquals(Arrays.asList("如何领券购物", "佣金什么时候到账", "联系客服"), rows(help, R.id.tv_title));

        tapRow(help, 2, 0);
        assertEquals("无内容", toast());
        tapRow(help, 0, 0);
        Intent web = started(help);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/help/coupon.html", web.getStringExtra("url"));
    }
}

/*
 * Checks withdrawals. fillIn starts the screen and types an amount and the SMS code that StandIn
 * recorded. The withdraw button then opens PayPasswordDialog, whose number pad takes the pay
 * password. A right password shows ConfirmDialog, lowers the member's balance, and adds a 审核中
 * record and a fund-details movement. An amount over the balance, a malformed code or a wrong
 * password each stop with a toast and leave the balance alone. A member with no Alipay binding
 * gets a disabled button.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.FundDetailsActivity;
import com.fenrator.unicorn.activity.wallet.WithdrawActivity;
import com.fenrator.unicorn.activity.wallet.WithdrawRecordActivity;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;

/** 提现: to the bound Alipay account, after the SMS code and the pay password; then in the records and fund details. */
public class WithdrawTest extends WalletTestSupport {

    /** Fills in the amount and a fresh SMS code. */
    private static WithdrawActivity fillIn(Account a, String money) {
        WithdrawActivity screen = start(WithdrawActivity.class);
        type(screen, R.id.et_money, money);
        // The code must be sent before it is typed, since lastSmsCode reads what StandIn recorded
        // for the phone.
        click(screen.findViewById(R.id.action_send_verify_code));
        type(screen, R.id.et_verifyCode, StandIn.lastSmsCode(a.phone));
        return screen;
    }

    @Test
    public void withdrawsThenShowsInTheRecordsAndTheBalance() {
        Account a = logIn("10006");
        double before = a.balance;
        WithdrawActivity screen = fillIn(a, "100");
        assertEquals("chenjun@example.com", text(screen, R.id.tv_aliPayAccount));
        // The balance is shown with two decimals, for example 1288.5 as 1288.50.
        assertEquals(String.format("%.2f", before), text(screen, R.id.tv_totalMoney));
        assertTrue(screen.findViewById(R.id.btn_withdraw).isEnabled());

        click(screen.findViewById(R.id.btn_withdraw));
        // dialog() idles the main looper so the password dialog opened by the click can be found.
        // typePayPassword then waits for StandIn's answer.
        typePayPassword(dialog(screen, "PayPasswordDialog"), "112233");
        assertNotNull(dialog(screen, "ConfirmDialog"));   // 提现申请成功
        assertEquals(before - 100, a.balance, 0.001);

        RecyclerView records = (RecyclerView) start(WithdrawRecordActivity.class).findViewById(R.id.recyclerView);
        View first = row(records, 0);
        assertEquals("￥100.00", text(first, R.id.tv_amount));
        assertEquals("审核中", text(first, R.id.tv_status));

        RecyclerView funds = (RecyclerView) start(FundDetailsActivity.class).findViewById(R.id.recyclerView);
        // Row 0 is the month's header, so the new withdrawal is the first movement, at row 1.
        assertEquals("提现到支付宝", text(row(funds, 1), R.id.tv_title));
        assertEquals("-100.00", text(row(funds, 1), R.id.tv_money));
    }

    @Test
    public void checksTheBalanceTheCodeAndThePayPassword() {
        Account a = logIn("10006");
        double before = a.balance;
        WithdrawActivity screen = fillIn(a, "99999");
        click(screen.findViewById(R.id.btn_withdraw));
        // The message carries the balance as a plain double string, for example 1288.5, not the
        // two-decimal form.
        assertEquals("提现金额不能大于余额：" + before, toast());

        type(screen, R.id.et_money, "10");
        // A seven-digit code is refused with 请输入验证码.
        type(screen, R.id.et_verifyCode, "1234567");
        click(screen.findViewById(R.id.btn_withdraw));
        assertEquals("请输入验证码", toast());

        type(screen, R.id.et_verifyCode, StandIn.lastSmsCode(a.phone));
        click(screen.findViewById(R.id.btn_withdraw));
        typePayPassword(dialog(screen, "PayPasswordDialog"), "000000");
        assertEquals("提现密码错误", toast());
        // No ConfirmDialog and an unchanged balance together show that the wrong password withdrew
        // nothing.
        assertNull(dialog(screen, "ConfirmDialog"));
        assertEquals(before, a.balance, 0.001);
    }

    @Test
    public void anAccountWithoutAlipayCannotWithdraw() {
        logIn("10004");
        WithdrawActivity screen = start(WithdrawActivity.class);
        // The toast appears as soon as the screen opens, because member 10004 has no Alipay
        // binding.
        assertEquals("请先去绑定支付宝", toast());
        assertFalse(screen.findViewById(R.id.btn_withdraw).isEnabled());
    }
}

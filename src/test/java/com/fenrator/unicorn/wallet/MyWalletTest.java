/*
 * Checks the wallet screen. It loads the balance from StandIn, writes it into User.amount and
 * shows the bound Alipay account, and each of five entries starts its own screen.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.BindAlipayActivity;
import com.fenrator.unicorn.activity.wallet.FundDetailsActivity;
import com.fenrator.unicorn.activity.wallet.MonthlyIncomeActivity;
import com.fenrator.unicorn.activity.wallet.MyWalletActivity;
import com.fenrator.unicorn.activity.wallet.WithdrawActivity;
import com.fenrator.unicorn.activity.wallet.WithdrawRecordActivity;
import com.fenrator.unicorn.global.User;

import org.junit.Test;

/** 我的钱包: the balance from the server, the Alipay account, and the way to each wallet screen. */
public class MyWalletTest extends WalletTestSupport {

    @Test
    public void showsTheBalanceAndOpensEachScreen() {
        logIn("10001");
        // Zeroed first, so the check below proves the screen wrote the balance it loaded rather
        // than the value logIn copied.
        User.amount = 0;
        MyWalletActivity screen = start(MyWalletActivity.class);
        assertEquals("1288.50", text(screen, R.id.tv_balance));
        assertEquals(1288.5, User.amount, 0.001);
        assertEquals("13800000001", text(screen, R.id.tv_alipay));

        int[] ids = {R.id.btn_withdraw, R.id.action_withdraw_record, R.id.action_fund_details,
                R.id.action_monthly_income, R.id.action_alipay};
        Class<?>[] screens = {WithdrawActivity.class, WithdrawRecordActivity.class, FundDetailsActivity.class,
                MonthlyIncomeActivity.class, BindAlipayActivity.class};
        // ids and screens are paired by index. started() takes the next started intent, so each
        // click is checked only against its own screen.
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(screen).getComponent().getClassName());
        }
    }
}

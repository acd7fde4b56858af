/*
 * Checks the pay-password screen. Setting a password needs the SMS code that StandIn recorded and
 * the same password typed twice. On success the password is stored on the member, User.isSetPayPwd
 * is set, and the screen finishes. The second test checks that a member who already has a password
 * sees the reset title, and that a countdown left in ACache by another screen does not disable the
 * send button.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.PayPasswordActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;
import com.fenrator.unicorn.tool.ACache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 设置提现密码: the pay password set with an SMS code, which GetSession then reports. */
public class PayPasswordTest extends WalletTestSupport {

    @Test
    public void setsThePayPassword() {
        Account a = logIn("10003");
        // Cleared both on the member and in User, so the screen opens in set mode and the later
        // checks show that it changed both.
        a.payPassword = "";
        User.isSetPayPwd = false;
        PayPasswordActivity screen = start(PayPasswordActivity.class);
        assertEquals("设置提现密码", screen.getSupportActionBar().getTitle());

        click(screen.findViewById(R.id.action_send_verify_code));
        type(screen, R.id.et_verifyCode, StandIn.lastSmsCode(a.phone));
        type(screen, R.id.et_payPassword, "135790");
        type(screen, R.id.et_confirmPassword, "135790");
        click(screen.findViewById(R.id.btn_confirm));

        assertEquals("提现密码设置成功", toast());
        assertEquals("135790", a.payPassword);
        assertTrue(User.isSetPayPwd);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetTitleAndItsOwnCountdown() {
        logIn("10001");
        // ResetPasswordActivity leaves a countdown under "second" without a "secondStop".
        ACache.get(RuntimeEnvironment.getApplication()).put("second", "45", 45);
        PayPasswordActivity screen = start(PayPasswordActivity.class);
        // The title reads 重置 because this member's seed already has a pay password.
        assertEquals("重置提现密码", screen.getSupportActionBar().getTitle());
        assertTrue(screen.findViewById(R.id.action_send_verify_code).isEnabled());
    }
}

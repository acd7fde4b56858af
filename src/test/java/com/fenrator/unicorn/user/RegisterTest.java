/*
 * Walks registration through its two screens and then login. RegisterActivity checks the form,
 * sends the code, finishes and passes the phone to RegisterTwoActivity in the "account" extra. The
 * second screen creates the account only once the code matches, and the new account is then
 * checked in StandIn's state and used on LoginActivity. The second test checks the form's own
 * refusals.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.LoginActivity;
import com.fenrator.unicorn.activity.user.RegisterActivity;
import com.fenrator.unicorn.activity.user.RegisterTwoActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J6, J7: registration in two steps (form, then the SMS code: a wrong one, then one sent again), then login with the
 * new account. */
public class RegisterTest extends UserScreens {

    @Test
    public void registerInTwoStepsThenLogIn() {
        // The referrer is on plan B, and the check below shows that the new account takes the plan
        // of the account whose uid was typed as the invitation code.
        Account referrer = member("B");
        String phone = freePhone();
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(one, R.id.et_userName, phone);
        type(one, R.id.et_userPassword, "newpass1");
        type(one, R.id.et_userConfirmPassword, "newpass1");
        type(one, R.id.et_inviteCode, referrer.uid);
        click(one, R.id.btn_confirm);
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("account"));
        assertTrue(one.isFinishing());
        // Step one has already sent the code.
        assertNotNull(StandIn.lastSmsCode(phone));

        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
        // The wrong code is whichever of the two six-digit strings differs from the code sent, so
        // it can never match by chance.
        type(two, R.id.et_verifyCode, StandIn.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        click(two, R.id.btn_confirm);
        assertEquals("验证码错误", toast());
        // A failed code creates no account.
        assertEquals(null, StandIn.state().byPhone(phone));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend link's countdown, on the looper's clock
        assertEquals("重新发送", text(two, R.id.action_send_verify_code));
        // Resending replaces the code, so lastSmsCode is read only after this click.
        click(two, R.id.action_send_verify_code);
        type(two, R.id.et_verifyCode, StandIn.lastSmsCode(phone));
        click(two, R.id.btn_confirm);
        assertTrue(two.isFinishing());
        Account created = StandIn.state().byPhone(phone);
        assertEquals(referrer.uid, created.referrer);
        assertEquals("B", created.plan);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userName, phone);
        type(login, R.id.et_userPassword, "newpass1");
        click(login, R.id.btn_confirm);
        assertTrue(login.isFinishing());
        // The server maps the session that login left in User to the new account.
        assertEquals(created.uid, StandIn.state().accountOfSession(User.session).uid);
    }

    @Test
    public void theFormIsCheckedAndAKnownPhoneIsRefused() {
        Account a = member("A");
        RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(one, R.id.et_userName, freePhone());
        type(one, R.id.et_userPassword, "newpass1");
        // The confirmation differs from the password.
        type(one, R.id.et_userConfirmPassword, "newpass2");
        click(one, R.id.btn_confirm);
        assertEquals("两次输入的密码不一样", toast());

        // The phone becomes a known one and the confirmation now matches, so the known phone is
        // the only fault left.
        type(one, R.id.et_userName, a.phone);
        type(one, R.id.et_userConfirmPassword, "newpass1");
        click(one, R.id.btn_confirm);
        assertEquals("该手机号码已注册", toast());
        assertFalse(one.isFinishing());
    }
}

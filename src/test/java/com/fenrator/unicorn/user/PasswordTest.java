/*
 * Covers ResetPasswordActivity in the two modes picked by its "action" extra: "findPwd" for a
 * logged-out user who types a phone, and "resetPwd" for a logged-in member whose phone is filled
 * in and locked. Each flow sends a code, reads it back from the server with StandIn.lastSmsCode
 * and checks the password on the Account; the last test checks that an unknown phone gets no code.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.ResetPasswordActivity;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J10: find the password (logged out) and reset it (logged in, the phone locked); Login2 then takes the new one. */
public class PasswordTest extends UserScreens {

    /**
     * The application is the intent's context because no activity exists yet; setup runs the
     * screen through create, start and resume.
     */
    private static ResetPasswordActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void findPasswordSetsANewOne() {
        Account a = member("A");
        ResetPasswordActivity find = open("findPwd");
        assertEquals("找回密码", find.getSupportActionBar().getTitle().toString());
        type(find, R.id.et_userName, a.phone);
        click(find, R.id.action_send_verify_code);
        // The code is read only after the send click has settled, since the server records it when
        // the request arrives.
        type(find, R.id.et_verifyCode, StandIn.lastSmsCode(a.phone));
        type(find, R.id.et_userPassword, "found123");
        click(find, R.id.btn_confirm);

        assertEquals("密码设置成功", toast());
        assertTrue(find.isFinishing());
        assertEquals("found123", a.password);
    }

    @Test
    public void resetPasswordUsesTheMembersPhone() {
        Account a = member("A");
        logIn(a);
        ResetPasswordActivity reset = open("resetPwd");
        assertEquals("重置密码", reset.getSupportActionBar().getTitle().toString());
        assertEquals(a.phone, text(reset, R.id.et_userName));
        assertFalse(reset.findViewById(R.id.et_userName).isFocusable());
        click(reset, R.id.action_send_verify_code);
        // A code other than the one sent: the checks below show the refusal leaves the password at
        // PASSWORD.
        type(reset, R.id.et_verifyCode, "12345");
        type(reset, R.id.et_userPassword, "reset123");
        click(reset, R.id.btn_confirm);
        assertEquals("验证码错误", toast());
        assertEquals(PASSWORD, a.password);

        // The same screen is retried with the real code, so a wrong code leaves the form usable.
        type(reset, R.id.et_verifyCode, StandIn.lastSmsCode(a.phone));
        click(reset, R.id.btn_confirm);
        assertTrue(reset.isFinishing());
        assertEquals("reset123", a.password);
    }

    @Test
    public void anUnknownPhoneGetsNoCode() {
        ResetPasswordActivity find = open("findPwd");
        String phone = freePhone();
        type(find, R.id.et_userName, phone);
        click(find, R.id.action_send_verify_code);
        assertEquals("该手机号码尚未注册", toast());
        // No code was recorded for the refused phone.
        assertEquals(null, StandIn.lastSmsCode(phone));
    }
}

/*
 * Logs in through LoginActivity's fields and checks the outcome through User and StandIn's
 * sessions; the last test only follows the two links and reads the intents they start.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.LoginActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3, J4: password login, the wrong-password message, the captcha after repeated failures. */
public class LoginTest extends UserScreens {

    @Test
    public void passwordLoginOpensASessionAndCloses() {
        Account a = member("A");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userName, a.phone);
        type(login, R.id.et_userPassword, PASSWORD);
        click(login, R.id.btn_confirm);

        assertTrue(login.isFinishing());
        // The session in User maps back to the same account, and User.account holds the phone that
        // was typed.
        assertEquals(a.uid, StandIn.state().accountOfSession(User.session).uid);
        assertEquals(a.phone, User.account);
    }

    @Test
    public void aWrongPasswordIsRefusedAndRepeatedFailuresAskForACaptcha() {
        Account a = member("A");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userName, a.phone);
        type(login, R.id.et_userPassword, "wrong123");
        click(login, R.id.btn_confirm);
        assertFalse(login.isFinishing());
        // A refused login leaves no session.
        assertEquals("", User.session);
        assertTrue(toast(), toast().contains("密码"));

        View captcha = login.findViewById(R.id.layout_verify_code);
        // Up to five more failures, stopping as soon as the captcha row appears, so the test does
        // not pin the exact threshold.
        for (int i = 0; i < 5 && captcha.getVisibility() != View.VISIBLE; i++) {
            click(login, R.id.btn_confirm);
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());
        ImageView image = login.findViewById(R.id.action_send_verify_code);
        // Polls settle for at most five seconds until the captcha image has a drawable.
        for (long end = System.currentTimeMillis() + 5000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            StandIn.settle(); // Glide decodes the captcha on its own thread
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void theLinksOpenFindPasswordAndRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.action_findPwd);
        // The find-password link starts an activity whose action extra is findPwd.
        assertEquals("findPwd", org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getStringExtra("action"));
        click(login, R.id.action_register);
        assertEquals("com.fenrator.unicorn.activity.user.RegisterActivity",
                org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives BindPhoneActivity in its change mode, and in the mode BindAlipayActivity starts when the
 * member has no phone. Each flow types a phone, sends a code, reads that code back through
 * StandIn.lastSmsCode for the same phone and confirms. It then checks both the Account and the
 * User fields.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.BindPhoneActivity;
import com.fenrator.unicorn.activity.wallet.BindAlipayActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J11: bind a phone, change it; the code goes to the new phone, which the stand-in remembers from the send. */
public class BindPhoneTest extends UserScreens {

    /**
     * Builds the screen straight through to resumed with the given intent; the action_type or type
     * extra picks its mode.
     */
    private static BindPhoneActivity open(Intent intent) {
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private static Intent intent(String actionType) {
        return new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("action_type", actionType);
    }

    @Test
    public void changeThePhone() {
        Account a = member("A");
        logIn(a);
        String old = a.phone;
        String phone = freePhone();
        BindPhoneActivity bind = open(intent("action_change_phone"));
        assertEquals("更换手机号码", bind.getSupportActionBar().getTitle().toString());

        // Sending a code to the current phone is refused before any code goes out.
        type(bind, R.id.et_userPhone, old);
        click(bind, R.id.action_send_verify_code);
        assertEquals("新手机号码跟旧手机号码一致", toast());

        type(bind, R.id.et_userPhone, phone);
        click(bind, R.id.action_send_verify_code);
        type(bind, R.id.et_verifyCode, StandIn.lastSmsCode(phone));
        click(bind, R.id.btn_confirm);

        assertEquals("成功设置手机号码", toast());
        assertTrue(bind.isFinishing());
        // Both the StandIn account and the session's User.phone take the new number.
        assertEquals(phone, a.phone);
        assertEquals(phone, User.phone);
    }

    @Test
    public void bindAPhoneFromTheAlipayScreenGoesBackThere() {
        Account a = member("A");
        // An empty phone makes the Alipay screen refuse to send a code and start the bind screen
        // with type 1 instead.
        a.phone = "";
        logIn(a);
        BindAlipayActivity alipay = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        click(alipay, R.id.action_send_verify_code);
        assertEquals("请先去绑定手机号码", toast());
        Intent started = shadowOf(alipay).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("type", 0));

        String phone = freePhone();
        BindPhoneActivity bind = open(started);
        type(bind, R.id.et_userPhone, phone);
        click(bind, R.id.action_send_verify_code);
        // A three-digit code fails the 4 to 6 length check and keeps the screen open.
        type(bind, R.id.et_verifyCode, "000");
        click(bind, R.id.btn_confirm);
        assertEquals("请输入4~6位长度的验证码！", toast());
        assertFalse(bind.isFinishing());

        type(bind, R.id.et_verifyCode, StandIn.lastSmsCode(phone));
        click(bind, R.id.btn_confirm);
        assertEquals(phone, a.phone);
        // With type 1, the bind screen goes back to the Alipay screen after success.
        assertEquals(BindAlipayActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the Alipay binding screen for seeded members. The first test binds an account with the
 * SMS code that StandIn recorded, checks that the bound row shows it, and then unbinds through the
 * option that the row opens. The second test checks that a wrong code binds nothing. The Account
 * returned by logIn is read and changed in place, so its alipay field shows what StandIn holds
 * before and after each step.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.BindAlipayActivity;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** 登记支付宝: bind an account with an SMS code, show it, unbind it. */
public class BindAlipayTest extends WalletTestSupport {

    @Test
    public void bindsWithAnSmsCodeShowsAndUnbinds() {
        Account a = logIn("10002");
        // Clears the member's binding before the screen starts, so the screen opens with the
        // bound-account row hidden.
        a.alipay = "";
        BindAlipayActivity screen = start(BindAlipayActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.alipayLayout).getVisibility());

        type(screen, R.id.et_realName, "王芳");
        type(screen, R.id.et_alipay_account, "wangfang@example.com");
        // Sending needs only the name and account filled in. StandIn records the code against the
        // member's phone, and lastSmsCode then reads it back.
        click(screen.findViewById(R.id.action_send_verify_code));   // no code typed yet
        assertEquals("短信已发送成功", toast());
        String code = StandIn.lastSmsCode(a.phone);
        assertNotNull(code);

        type(screen, R.id.et_verifyCode, code);
        click(screen.findViewById(R.id.btn_confirm));
        assertEquals("支付宝设置成功", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipayLayout).getVisibility());
        assertEquals("wangfang@example.com", text(screen, R.id.tv_alipay));
        assertEquals("王芳", text(screen, R.id.tv_nickName));

        click(screen.findViewById(R.id.alipayLayout));
        // Runs what the click queued on the main looper, so the view carrying 解绑支付宝账号 exists
        // before withText searches the window for it.
        shadowOf(Looper.getMainLooper()).idle();
        click(withText(screen.getWindow().getDecorView(), "解绑支付宝账号").get(0));
        assertEquals("支付宝解绑成功", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.alipayLayout).getVisibility());
        // Unbinding empties the member's record itself, not only the screen.
        assertEquals("", a.alipay);
    }

    @Test
    public void aWrongCodeBindsNothing() {
        Account a = logIn("10005");
        BindAlipayActivity screen = start(BindAlipayActivity.class);
        type(screen, R.id.et_realName, "孙丽");
        type(screen, R.id.et_alipay_account, "13800000005");
        click(screen.findViewById(R.id.action_send_verify_code));
        // This code does not match the one that was sent, so confirming is refused with 验证码错误 and
        // the member's alipay stays empty.
        type(screen, R.id.et_verifyCode, "0000");
        click(screen.findViewById(R.id.btn_confirm));
        assertEquals("验证码错误", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.alipayLayout).getVisibility());
        assertEquals("", a.alipay);
    }
}

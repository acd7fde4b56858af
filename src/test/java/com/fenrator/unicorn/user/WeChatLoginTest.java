/*
 * Plays WeChat's side of login. wechatAnswer builds the intent the SDK hands WXEntryActivity, with
 * a SendAuth.Resp's fields in its extras plus the message extras beside them. wechatAnswers
 * creates that activity with a code from UserCommands.wechatCode for an openid, then settles so
 * that the login screen and the server finish. A known openid logs straight in and leaves the
 * login mode and WeChat ids in SharedPref. An unknown one goes through RegisterByWeChatActivity
 * and RegisterTwoByWeChatActivity to a new account, after which the same openid logs in. A global
 * broadcast carrying a login code logs nobody in.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.LoginActivity;
import com.fenrator.unicorn.activity.user.RegisterByWeChatActivity;
import com.fenrator.unicorn.activity.user.RegisterTwoByWeChatActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;
import com.fenrator.unicorn.standin.UserCommands;
import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.util.ShareUtils;
import com.fenrator.unicorn.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J5, J8, J9: WeChat login, played by handing WXEntryActivity WeChat's SendAuth.Resp: a known WeChat user (李明, account
 * 10001) logs in, a new one binds a phone first. */
public class WeChatLoginTest extends UserScreens {

    /** What WeChat sends the app after the user authorised the login: the SDK's message around a SendAuth.Resp. */
    static Intent wechatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 marks the authorisation as granted.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "better";
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, which becomes the intent's
        // extras.
        resp.toBundle(bundle);
        // The content and the SDK version are held in variables because the same values go both
        // into their extras and into the checksum call.
        String content = "weixin://sendresp?appid=" + ShareUtils.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    /** WeChat answers: its entry screen hands the code on and closes. */
    private static void wechatAnswers(String openid) {
        // Only create is run; the assertion below shows the entry screen finishes during creation.
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(UserCommands.wechatCode(openid))).create();
        assertTrue(entry.get().isFinishing());
        // Settle lets the code reach the server and the login screen act on the reply.
        StandIn.settle();
    }

    @Test
    public void aKnownWeChatUserLogsIn() {
        // "10001" is an account already in the server's state, unlike the fresh ones member makes.
        Account a = StandIn.state().byUid("10001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_wxLogin);
        // WeChat is not installed under Robolectric, so the button only toasts, and the answer
        // below is delivered without any request being sent.
        assertEquals("手机未安装微信", toast());

        wechatAnswers("oOpen_10001");
        assertTrue(login.isFinishing());
        assertEquals(a.uid, StandIn.state().accountOfSession(User.session).uid);
        // A WeChat login also stores the login mode, the openid and the unionid in SharedPref.
        assertEquals("login_WeChat", SharedPref.get("login_mode", ""));
        assertEquals("oOpen_10001", SharedPref.get("wx_openid", ""));
        assertEquals("oUnion_liming", SharedPref.get("wx_unionid", ""));
    }

    @Test
    public void aBroadcastFromOutsideWithTheLoginActionLogsNothingIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sent through the application's global sendBroadcast rather than the local manager, with
        // a valid code for the known user.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_broadcast_wx_login_code")
                .putExtra("wx_login_code", UserCommands.wechatCode("oOpen_10001")));
        StandIn.settle();
        assertFalse(login.isFinishing());
        // The screen stays open and no session is set, so this broadcast alone logs no one in.
        assertEquals("", User.session);
    }

    @Test
    public void aNewWeChatUserBindsAPhoneFirst() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        wechatAnswers("oWx_0002new");
        // An unknown openid closes login without a session and starts the phone binding screen.
        assertTrue(login.isFinishing());
        assertEquals("", User.session);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterByWeChatActivity.class.getName(), toRegister.getComponent().getClassName());
        // The first login screen is destroyed so that only the one built at the end is alive for
        // the second answer.
        controller.pause().stop().destroy();

        String phone = freePhone();
        RegisterByWeChatActivity one = Robolectric.buildActivity(RegisterByWeChatActivity.class, toRegister).setup().get();
        type(one, R.id.et_userName, phone);
        click(one, R.id.btn_confirm);
        Intent toCode = shadowOf(one).getNextStartedActivity();
        // The openid travels from the first binding screen to the second.
        assertEquals("oWx_0002new", toCode.getStringExtra("openid"));

        RegisterTwoByWeChatActivity two = Robolectric.buildActivity(RegisterTwoByWeChatActivity.class, toCode).setup().get();
        type(two, R.id.et_verifyCode, StandIn.lastSmsCode(phone));
        click(two, R.id.btn_confirm);
        assertTrue(two.isFinishing());
        Account created = StandIn.state().byPhone(phone);
        // The unionid, nick and sex come from the server's WeChat profile for this openid, since
        // the form only took a phone.
        assertEquals("oUnion_newfriend", created.unionid);
        assertEquals("微信新朋友", created.nick);
        assertEquals("0", created.sex);
        assertEquals("login_WeChat", SharedPref.get("login_mode", ""));

        // the next WeChat login finds the account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wechatAnswers("oWx_0002new");
        assertTrue(again.isFinishing());
        // The same openid now logs into the new account.
        assertEquals(created.uid, StandIn.state().accountOfSession(User.session).uid);
    }
}

/*
 * Exercises BindReferrerActivity in the two modes picked by its "action_type" extra. In bind mode
 * the check button unlocks once a code is typed, a successful lookup fills the referrer panel, and
 * adding asks for confirmation in a dialog. In check mode the bound referrer is loaded and shown.
 * Every account here is freshly made, so no other test's binding gets in the way.
 */
package com.fenrator.unicorn.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.user.BindReferrerActivity;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J12: look a referrer up by invitation code and bind them (once); then check mode shows who it is. */
public class ReferrerTest extends UserScreens {

    private static BindReferrerActivity open(String actionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindReferrerActivity.class)
                .putExtra("action_type", actionType);
        return Robolectric.buildActivity(BindReferrerActivity.class, intent).setup().get();
    }

    @Test
    public void lookUpAndBindAReferrerThenCheckIt() {
        Account referrer = member("A");
        Account a = member("A");
        logIn(a);
        BindReferrerActivity bind = open("action_bind_references");
        assertEquals("添加推荐人", bind.getSupportActionBar().getTitle().toString());
        // With no code typed the check button is off, and add refuses until a lookup has
        // succeeded.
        assertFalse(bind.findViewById(R.id.btn_check).isEnabled());
        click(bind, R.id.btn_add);
        assertEquals("请先查看推荐人", toast());

        // A code that matches no account, as the toast after the check shows.
        type(bind, R.id.et_inviteCode, "99999999");
        assertTrue(bind.findViewById(R.id.btn_check).isEnabled());
        click(bind, R.id.btn_check);
        assertEquals("未找到该推荐人", toast());

        // The referrer's uid serves as the invitation code.
        type(bind, R.id.et_inviteCode, referrer.uid);
        click(bind, R.id.btn_check);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.referrerPanel).getVisibility());
        assertEquals(referrer.nick, text(bind, R.id.tv_referrerNick));
        assertEquals("推荐码：" + referrer.uid, text(bind, R.id.tv_referrerCode));

        click(bind, R.id.btn_add);
        clickInDialog("确认");
        assertEquals("成功绑定推荐人", toast());
        assertTrue(bind.isFinishing());
        // Binding is written both to the server's Account and to User.inviteCode, so the app's
        // state agrees without a reload.
        assertEquals(referrer.uid, a.referrer);
        assertEquals(referrer.uid, User.inviteCode);

        BindReferrerActivity check = open("action_check_references");
        assertEquals("我的推荐人", check.getSupportActionBar().getTitle().toString());
        // Check mode loads the referrer by a request, so its reply must settle before the views
        // are read.
        com.fenrator.unicorn.standin.StandIn.settle();
        assertEquals(referrer.nick, text(check, R.id.tv_parentReferrerNick));
        // The phone is masked as its first three digits, four stars and the digits from index 7
        // on: 13912345678 shows as 139****5678.
        assertEquals("普通会员\n" + referrer.phone.substring(0, 3) + "****" + referrer.phone.substring(7),
                text(check, R.id.tv_parentReferrerInfo));
    }

    @Test
    public void oneOfOnesOwnTeamCannotBecomeTheReferrer() {
        Account a = member("A");
        Account follower = member("A");
        // Setting the follower's referrer on the server puts them in a's team without going
        // through the screen.
        follower.referrer = a.uid;
        logIn(a);
        BindReferrerActivity bind = open("action_bind_references");
        // The lookup by phone succeeds; the team rule only refuses at the confirm step.
        type(bind, R.id.et_inviteCode, follower.phone);
        click(bind, R.id.btn_check);
        click(bind, R.id.btn_add);
        clickInDialog("确认");
        assertEquals("不能绑定自己团队的成员为推荐人", toast());
        // A refused binding leaves a.referrer empty and the screen open.
        assertEquals("", a.referrer);
        assertFalse(bind.isFinishing());
    }
}

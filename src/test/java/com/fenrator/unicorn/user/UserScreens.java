package com.fenrator.unicorn.user;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the user screens' tests share: the stand-in, a fresh member per test, typing, clicking and the last toast. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserScreens {
    static final String PASSWORD = "abc12345";
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void loggedOut() {
        User.clear();
        // the support library's LocalBroadcastManager is a static that outlives a test, with the receivers of the
        // login screens that earlier tests left open: each test starts with a fresh one, as an app process does
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** A new member on plan (unknown to every other test), with PASSWORD. */
    static Account member(String plan) {
        Account a = new Account();
        a.phone = freePhone();
        a.password = PASSWORD;
        a.nick = "测试" + a.phone.substring(7);
        a.sex = "1";
        a.photo = "";
        a.referrer = "";
        a.plan = plan;
        a.roleCode = "C".equals(plan) ? "" : "User_Common";
        a.role = a.roleCode;
        a.level = "普通会员";
        a.unionid = "";
        return StandIn.state().addAccount(a);
    }

    /** A phone number no account has. */
    static String freePhone() {
        String phone;
        do {
            phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        } while (StandIn.state().byPhone(phone) != null);
        return phone;
    }

    /** Acts as member a, logged in (what MineFragment's GetSession leaves in User). */
    static void logIn(Account a) {
        User.session = StandIn.state().openSession(a);
        User.isLogin = true;
        User.uid = a.uid;
        User.account = a.phone;
        User.phone = a.phone;
        User.nickName = a.nick;
        User.sex = "1".equals(a.sex) ? "男" : "女";
        User.inviteCode = a.referrer;
        User.roleCode = a.roleCode;
        User.level = a.level;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits until the stand-in has answered and its callbacks have run. */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (idling the main looper and the stand-in) until the latest toast reads text: for answers that come from
     * a worker thread of the app's own, such as the payment's. */
    static void awaitToast(String text) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!text.equals(toast()) && System.currentTimeMillis() < deadline) {
            StandIn.settle();
        }
        assertEquals(text, toast());
    }

    /** The views under root that show text. */
    static List<View> withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    /** The dialog shown last (a DialogFragment's too). */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Clicks the button of the dialog shown last that reads text, and waits for the stand-in. */
    static void clickInDialog(String text) {
        List<View> views = withText(dialog(), text);
        assertFalse("the dialog has " + text, views.isEmpty());
        click(views.get(views.size() - 1));
    }
}

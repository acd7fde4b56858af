package com.fenrator.unicorn.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.pay.keyboard.NumberKeyboardView;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.fenrator.unicorn.ListScreens;

import java.util.ArrayList;
import java.util.Arrays;

/** What the wallet and order screens' tests share: the stand-in, a logged-in member, screens, lists, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestSupport extends ListScreens {

    @BeforeClass
    public static void startStandIn() {
        // Also points Api.TAOBAO_URL at the stand-in, which answers Taobao's order pages too.
        StandIn.start();
    }

    @After
    public void logOut() {
        User.clear();
    }

    /** Logs a seeded member in, as the login screen and MineFragment leave User. */
    protected static Account logIn(String uid) {
        Account a = StandIn.state().byUid(uid);
        User.isLogin = true;
        User.session = StandIn.state().openSession(a);
        User.uid = a.uid;
        User.phone = a.phone;
        User.amount = a.balance;
        User.isSetPayPwd = a.payPassword != null && !a.payPassword.isEmpty();
        return a;
    }

    /** Starts a screen and waits for the stand-in's answers. */
    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** Clicks a view and waits for the stand-in's answers. */
    protected static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen an activity started (null for none). */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** A dialog an activity shows under the tag, or null. */
    protected static DialogFragment dialog(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Types a pay password on PayPasswordDialog's number pad and waits for the stand-in's answers. */
    protected static void typePayPassword(DialogFragment dialog, String password) {
        GridView keys = (GridView) dialog.getView().findViewById(R.id.gv_keyboard);
        for (char c : password.toCharArray()) {
            int position = Arrays.asList(NumberKeyboardView.KEYS).indexOf(String.valueOf(c));
            keys.performItemClick(keys, position, position);
        }
        StandIn.settle();
    }

    /** The views under root that show text. */
    protected static ArrayList<View> withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}

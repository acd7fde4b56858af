package com.fenrator.unicorn.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.ListScreens;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What the team screens' tests share: the stand-in, logging in as one of its accounts, opening a screen and reading
 * its list. The demo team of stubs/server/data/team.json: 90003 (county agent of 天河区) has 90004, 90005, 90008 at
 * grade 1, 90006 and 90007 (referred by 90004) at grade 2 and 90009 at grade 3.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeamTestBase extends ListScreens {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /** Logs in as the stand-in's account uid, as the log-in screens leave the User fields. */
    protected static Account login(String uid) {
        Account a = StandIn.state().byUid(uid);
        User.session = StandIn.state().openSession(a);
        User.isLogin = true;
        User.uid = a.uid;
        User.phone = a.phone;
        User.nickName = a.nick;
        User.level = a.level;
        User.roleCode = a.roleCode;
        User.userIcon = a.photo;
        return a;
    }

    private static int fresh = 0;

    /** A new account (nick, roleCode) referred by referrer (a uid or null), with no orders: returns its uid. */
    protected static String newMember(String nick, String roleCode, String referrer) {
        Account a = new Account();
        a.phone = String.format("1370099%04d", ++fresh);
        a.nick = nick;
        a.roleCode = roleCode;
        a.level = roleCode;
        a.referrer = referrer;
        a.photo = "";
        a.regTime = "2018-05-01 10:00:00";
        return StandIn.state().addAccount(a).uid;
    }

    /** Opens a screen (created, resumed, visible) and lets it talk to the stand-in. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row of the screen's list (R.id.recyclerView). */
    protected static List<String> rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps row position of the screen's list, or its view id when id is not 0. */
    protected static void tapRow(Activity activity, int position, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        StandIn.settle();
    }

    /** Scrolls the screen's list to its last row and lets it come to rest, as a finger would; the next page is not awaited. */
    protected static void scrollToEndWithoutWaiting(Activity activity) {
        scrollToEndWithoutWaiting((RecyclerView) activity.findViewById(R.id.recyclerView));
    }

    /** Pulls the screen's list down, as a finger would: the spinner turns and the screen hears it. */
    protected static void pull(Activity activity) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the button id of the dialog shown with tag (a ConfirmDialog or a MemberUpgradeDialog). */
    protected static void tapDialog(Activity activity, String tag, int id) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(id).performClick();
        StandIn.settle();
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

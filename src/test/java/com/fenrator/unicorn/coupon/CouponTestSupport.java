package com.fenrator.unicorn.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrator.unicorn.ListScreens;
import com.fenrator.unicorn.adapter.GoodsAdapter;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** What the coupon screens' tests share: the stand-in, a logged-in member, starting screens, lists and toasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class CouponTestSupport extends ListScreens {
    @BeforeClass
    public static void startStandIn() {
        // it also points Api.GOODS_DESC_URL (Taobao's item-description page) at the stand-in
        StandIn.start();
    }

    @After
    public void logOut() {
        User.clear();
    }

    /** Logs the n-th seeded member in, as the login screen leaves User. */
    protected static Account logIn(int n) {
        Account a = StandIn.state().accounts().get(n);
        User.isLogin = true;
        User.session = StandIn.state().openSession(a);
        User.uid = a.uid;
        return a;
    }

    /** Starts a screen and waits for the stand-in's answers. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    protected static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Clicks a view and waits for the stand-in's answers. */
    protected static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen an activity started (null for none). */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next screen started from the application (the SDK stand-ins start screens from there). */
    protected static Intent startedByApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The goods a GoodsAdapter list shows. */
    @SuppressWarnings("unchecked")
    protected static List<CouponBean> shown(RecyclerView list) {
        try {
            Field f = GoodsAdapter.class.getDeclaredField("list");
            f.setAccessible(true);
            return (List<CouponBean>) f.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row and waits for the stand-in's answers. */
    protected static void clickRow(RecyclerView list, int position) {
        click(row(list, position));
    }

    /** The number of pages a banner shows. */
    protected static int bannerPages(View banner) {
        ViewPager pager = find(banner, ViewPager.class);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

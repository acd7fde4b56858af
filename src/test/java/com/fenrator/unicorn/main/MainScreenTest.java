/*
 * Exercises MainActivity and its five bottom tabs under Robolectric with native graphics, starting
 * StandIn once for the class. Each test begins logged out and ends with Screens.closeAll. Screens
 * launches, switches tabs, clicks and settles. Catalogue.search gives the expected coupons for the
 * same query arguments the screen sends, and names cuts them to the first ten or twenty titles for
 * comparison. A login comes from Screens.savedLogin before launch, from raw SharedPref keys, or
 * from a session opened during use plus the refresh broadcast. SdkHooks queues update offers
 * before launch and reports download progress afterwards.
 */
package com.fenrator.unicorn.main;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.MainActivity;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.WebActivity;
import com.fenrator.unicorn.activity.order.OrderActivity;
import com.fenrator.unicorn.fragment.CouponFragment;
import com.fenrator.unicorn.fragment.HomeFragment;
import com.fenrator.unicorn.fragment.MineFragment;
import com.fenrator.unicorn.fragment.PostageFragment;
import com.fenrator.unicorn.fragment.ShareFragment;
import com.fenrator.unicorn.global.MyConfig;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.MenuBean;
import com.fenrator.unicorn.sdk.SdkHooks;
import com.fenrator.unicorn.standin.Catalogue;
import com.fenrator.unicorn.standin.MainCommands;
import com.fenrator.unicorn.standin.StandIn;
import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.util.ShareUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.m7.imkfsdk.MyCustomerServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs of MainActivity and its five tabs, through the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The tests expect this account's uid and referral code to be 10001 and its sub account's
     * phone to be 13800000015.
     */
    private static final String LI_MING = "13800000001"; // has a second account under the same WeChat user

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void loggedOut() {
        // isLogin is forced false after the clear so that each launch starts with no login left
        // over from an earlier test.
        User.clear();
        User.isLogin = false;
    }

    @After
    public void close() {
        // Closes every screen Screens opened, so the next launch builds a fresh MainActivity.
        Screens.closeAll();
    }

    @Test
    public void eachTabShowsItsFragmentAlsoOnceTheScreenIsRecreated() {
        MainActivity activity = Screens.launch();
        eachTabShowsOnlyItsFragment(activity);

        Screens.tab(activity, R.id.navigation_mine);
        // recreate rebuilds the screen from saved state; the assertion requires home to be
        // selected again, not the mine tab chosen before. The fragments must still switch
        // correctly afterwards.
        activity = Screens.recreate(activity); // from its saved state, as after a rotation: home again
        assertEquals(R.id.navigation_home,
                ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        eachTabShowsOnlyItsFragment(activity);
    }

    private static void eachTabShowsOnlyItsFragment(MainActivity activity) {
        // tabs[i] is the fragment class for items[i]; home comes last, so the loop leaves the
        // screen on its starting tab.
        Class<?>[] tabs = {CouponFragment.class, ShareFragment.class, MineFragment.class, PostageFragment.class,
                HomeFragment.class};
        int[] items = {R.id.navigation_coupon, R.id.navigation_share, R.id.navigation_mine, R.id.navigation_postage,
                R.id.navigation_home};
        for (int i = 0; i < items.length; i++) {
            Screens.tab(activity, items[i]);
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // For every fragment the manager holds, visibility must equal whether it belongs
                // to the selected tab's class, so only that tab's fragments are shown.
                assertEquals(f.getClass().getSimpleName(), tabs[i].isInstance(f), f.isVisible());
            }
        }
    }

    @Test
    public void backAsksToExitConfirmingFinishesAndAStartAgainShowsHome() {
        MainActivity activity = Screens.launch();
        // Back must be consumed (true) instead of finishing at once; after the settle the confirm
        // dialog is found by its ConfirmDialog tag.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        StandIn.settle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ConfirmDialog");
        assertEquals("您确定要退出吗？", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        assertFalse(activity.isFinishing());
        Screens.click(dialog.getView().findViewById(R.id.btn_confirm));
        // The activity finishes only after the confirm button, not on back alone.
        assertTrue(activity.isFinishing());

        Screens.closeAll(); // started again, the home tab loads its coupons again
        RecyclerView coupons = Screens.launch().findViewById(R.id.recyclerView_vertical);
        // The home list is compared with the first ten names of the today_popular query.
        assertEquals(names(Catalogue.search("", "", "today_popular", "", "0", "0"), 10), Screens.titles(coupons));
    }

    @Test
    public void theWeChatAppIdComesFromTheSettings() {
        // Resetting to the placeholder first makes the assertion prove that this launch set the id
        // from entry "2" of settings.json.
        ShareUtils.WX_APP_ID = "YOUR_WX_APP_ID"; // another test's start may have set it already
        Screens.launch();
        assertEquals(StandIn.data("settings.json").getAsJsonObject().get("2").getAsString(), ShareUtils.WX_APP_ID);
    }

    @Test
    public void aWebPageOfTheHomeGridOpensWithItsUrl() {
        MainActivity activity = Screens.launch();
        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuBean item = (MenuBean) grid.getAdapter().getItem(i);
            // Type "1" marks a grid item that opens a web page. The first such item is clicked and
            // the test returns; a grid without one fails.
            if ("1".equals(item.getType())) {
                // A null view, with the position passed as the id, is enough to reach the grid's
                // item-click listener.
                grid.performItemClick(null, i, i);
                Intent web = Screens.nextStarted(activity);
                assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
                assertEquals(item.getName(), web.getStringExtra("title"));
                assertEquals(item.getUrl(), web.getStringExtra("url"));
                return;
            }
        }
        throw new AssertionError("no web page in the home grid");
    }

    @Test
    public void theCouponTabSearchesSortsAndPages() {
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_coupon);
        View tab = Screens.fragment(activity, CouponFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(names(Catalogue.search("", "", "", "", "0", "0"), 10), Screens.titles(list));

        ((TextView) tab.findViewById(R.id.et_keyword)).setText("男");
        tab.findViewById(R.id.btn_search).performClick(); // its answer comes after the next search: it is dropped
        ((TextView) tab.findViewById(R.id.et_keyword)).setText("女");
        Screens.click(tab.findViewById(R.id.btn_search));
        // Only the second keyword's names may show; the first search's late answer must not
        // replace or extend them.
        assertEquals(names(Catalogue.search("女", "", "", "", "0", "0"), 10), Screens.titles(list));

        Screens.click(tab.findViewById(R.id.sort_price)); // first tap: price, high to low
        Screens.click(tab.findViewById(R.id.sort_price)); // second tap: low to high
        // The sort arguments "1","1" give the low-to-high price order that the two taps produce.
        List<JsonObject> byPrice = Catalogue.search("女", "", "", "", "1", "1");
        assertEquals(names(byPrice, 10), Screens.titles(list));
        // the two cheapest are PDD coupons: their rows show no store price, not one left by the rows they reuse
        for (int i = 0; i < 2; i++) {
            assertEquals("PDD", byPrice.get(i).get("origin").getAsString());
            assertEquals("", ((TextView) Screens.row(list, i).findViewById(R.id.tv_price)).getText().toString());
        }

        Screens.scrollToEnd(list);
        // Scrolling to the end loads one more page of ten, so the first twenty names must show in
        // the same order.
        assertEquals(names(byPrice, 20), Screens.titles(list));
    }

    @Test
    public void aCouponTappedWhileLoggedInIsRecordedAndOpens() {
        // savedLogin comes before launch so that MainActivity restores the login while it starts.
        Screens.savedLogin(LI_MING);
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_coupon);
        RecyclerView list = Screens.fragment(activity, CouponFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 1 is tapped, so the recorded coupon is compared with position 1 of the default
        // query.
        Screens.click(Screens.row(list, 1));
        String coupon = Catalogue.search("", "", "", "", "0", "0").get(1).get("coupon").getAsString();
        // collected("10001", "2") lists what was recorded for uid 10001 under "2"; the tapped
        // coupon must come first.
        assertEquals(coupon, MainCommands.collected("10001", "2").get(0));
        Intent detail = Screens.nextStarted(activity);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(coupon, ((CouponBean) detail.getSerializableExtra("coupon_bean")).getCoupon());
    }

    @Test
    public void theShareTabShowsTheGradesAndLoggedInSharesItsQrCode() {
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_share);
        View tab = Screens.fragment(activity, ShareFragment.class).getView();
        assertEquals(StandIn.data("main.json").getAsJsonObject().get("gradeDescript").getAsString(),
                ((TextView) tab.findViewById(R.id.tv_desc)).getText().toString());

        Screens.click(tab.findViewById(R.id.btn_share));
        // Logged out, the share button must not open a ShareDialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("ShareDialog"));

        // The second launch comes after savedLogin, so this time the share tab has a session.
        Screens.savedLogin(LI_MING);
        activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_share);
        Screens.click(Screens.fragment(activity, ShareFragment.class).getView().findViewById(R.id.btn_share));
        final MainActivity shown = activity;
        // waitFor polls until the ShareDialog tag is found, rather than checking once after the
        // click.
        Screens.waitFor(() -> shown.getFragmentManager().findFragmentByTag("ShareDialog") != null);
    }

    @Test
    public void theMineTabRestoresTheSavedLoginWithNameLevelAndMenu() {
        Screens.savedLogin(LI_MING);
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_mine);
        View tab = Screens.fragment(activity, MineFragment.class).getView();
        assertEquals("李明", text(tab, R.id.user_phone));
        assertEquals("合伙人", text(tab, R.id.user_level));
        assertEquals("推荐码：10001", text(tab, R.id.user_reference_number));
        assertTrue(((GridView) tab.findViewById(R.id.gridView)).getAdapter().getCount() > 10);
    }

    @Test
    public void aSavedWeChatLoginLogsInAgainAtStart() {
        // These four keys are the saved login state. The openid and unionid lead to the sub
        // account, so the start logs in as phone 13800000015, not as LI_MING.
        SharedPref.put("auto_login", true);
        SharedPref.put("login_mode", "login_WeChat");
        SharedPref.put("wx_openid", "oOpen_10015");
        SharedPref.put("wx_unionid", "oUnion_liming");
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_mine);
        assertEquals("李明的小号", text(Screens.fragment(activity, MineFragment.class).getView(), R.id.user_phone));
        // The token the login saved in SharedPref must belong to the sub account's session.
        assertEquals("13800000015", StandIn.state().accountOfSession(SharedPref.get("token", "")).phone);
    }

    @Test
    public void aMineMenuItemOpensItsScreen() {
        Screens.savedLogin(LI_MING);
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_mine);
        Intent order = openMenu(activity, "menu_taobao_order");
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("淘宝订单", order.getStringExtra("action"));
    }

    @Test
    public void customerServiceGetsItsKeyAfterALoginDuringUse() {
        // Cleared so that the key can only come from the refresh that follows the login below.
        MyConfig.IM_APP_KEY = ""; // another test's saved login may have loaded it already
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_mine);
        // A session is opened and the refresh broadcast sent; the settle lets the screen load the
        // user, and the key must then equal entry "8" of settings.json.
        User.session = StandIn.state().openSession(StandIn.state().byPhone(LI_MING)); // as LoginActivity does
        User.sendRefreshUserBroadcast(activity);
        StandIn.settle();
        Intent chat = openMenu(activity, "menu_my_customer_service");
        assertEquals(MyCustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(StandIn.data("settings.json").getAsJsonObject().get("8").getAsString(),
                chat.getStringExtra("appKey"));
        // The chat screen must also get the logged-in account's uid.
        assertEquals("10001", chat.getStringExtra("uid"));
    }

    @Test
    public void switchingToASubAccountLogsInAsIt() {
        String session = Screens.savedLogin(LI_MING);
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_mine);
        View tab = Screens.fragment(activity, MineFragment.class).getView();
        Screens.click(tab.findViewById(R.id.action_change));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView accounts = dialog.findViewById(R.id.recyclerView);
        // The dialog lists two accounts; tapping row 1 switches to the sub account.
        assertEquals(2, accounts.getAdapter().getItemCount());
        Screens.click(Screens.row(accounts, 1));
        assertEquals("李明的小号", text(tab, R.id.user_phone));
        // The switch replaces the saved token, and the new token's session must belong to the sub
        // account.
        assertNotEquals(session, SharedPref.get("token", ""));
        assertEquals("13800000015", StandIn.state().accountOfSession(SharedPref.get("token", "")).phone);
    }

    @Test
    public void thePostageTabShowsItsCategoriesAndTheirCoupons() {
        MainActivity activity = Screens.launch();
        Screens.tab(activity, R.id.navigation_postage);
        View tab = Screens.fragment(activity, PostageFragment.class).getView();
        TabLayout tabs = tab.findViewById(R.id.tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // The expected tabs are one leading tab followed by one per pack, in Catalogue.packs
        // order.
        List<String> expected = new ArrayList<>();
        expected.add("全部");
        for (JsonElement pack : Catalogue.packs()) {
            expected.add(pack.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(expected, names);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The leading tab queries channel99 with an empty pack.
        assertEquals(names(Catalogue.search("", "", "channel99", "", "0", "0"), 10), Screens.titles(list));

        tabs.getTabAt(1).select(); // back to the first tab before the second one's coupons come: they are dropped
        tabs.getTabAt(0).select();
        StandIn.settle();
        // After the quick switch back, the leading tab's list must be unchanged.
        assertEquals(names(Catalogue.search("", "", "channel99", "", "0", "0"), 10), Screens.titles(list));
        tabs.getTabAt(1).select();
        StandIn.settle();
        // Tab 1 maps to the first pack, and that pack's "pack" field is the query argument.
        String pack = Catalogue.packs().get(0).getAsJsonObject().get("pack").getAsString();
        assertEquals(names(Catalogue.search("", pack, "channel99", "", "0", "0"), 10), Screens.titles(list));
    }

    @Test
    public void aNewVersionOpensTheUpdateDialog() {
        // The offer is queued before launch so that the startup check receives it.
        SdkHooks.selfUpdateOffersNext("2.0.0", "修复了已知问题");
        Screens.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本：2.0.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.app_updateInfo)).getText().toString());
    }

    @Test
    public void aPatchUpdateShowsItsProgressAndGoesThroughTheAppStore() {
        // 1024 is the patch size; reporting 512 of 1024 must show 50 on the bar, since 512 × 100 /
        // 1024 = 50.
        SdkHooks.selfUpdateOffersPatchNext("2.0.1", "增量更新", 1024);
        Screens.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SdkHooks.selfUpdateReports(512, 1024);
        // The bar reads the reported progress without a settle.
        assertEquals(50, ((ProgressBar) dialog.findViewById(R.id.progressbar)).getProgress());
        Screens.click(dialog.findViewById(R.id.btn_update));
        assertTrue(SdkHooks.selfUpdateStartedThroughAppStore());
    }

    /**
     * Finds the Mine grid item whose url equals the key, clicks it, and returns the intent it
     * started; it fails if the key is not in the menu.
     */
    private static Intent openMenu(MainActivity activity, String key) {
        GridView grid = Screens.fragment(activity, MineFragment.class).getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(((MenuBean) grid.getAdapter().getItem(i)).getUrl())) {
                grid.performItemClick(null, i, i);
                return Screens.nextStarted(activity);
            }
        }
        throw new AssertionError("no " + key + " in the menu");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the names of at most max coupons, so a shorter result is compared whole.
     */
    private static List<String> names(List<JsonObject> coupons, int max) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Math.min(max, coupons.size()); i++) {
            out.add(coupons.get(i).get("name").getAsString());
        }
        return out;
    }
}

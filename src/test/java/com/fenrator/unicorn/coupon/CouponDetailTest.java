package com.fenrator.unicorn.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.coupon.CouponDetailActivity;
import com.fenrator.unicorn.activity.coupon.CreatShareActivity;
import com.fenrator.unicorn.activity.coupon.GoodsDetailActivity;
import com.fenrator.unicorn.activity.coupon.PddGoodsDetailActivity;
import com.fenrator.unicorn.activity.coupon.SearchCouponActivity;
import com.fenrator.unicorn.activity.coupon.SearchGoodsActivity;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.standin.Account;
import com.fenrator.unicorn.standin.CouponCommands;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** J1 to J4: the coupon detail page (images, token, description), collect, copy and share with its poster. */
public class CouponDetailTest extends CouponTestSupport {
    /**
     * The couponToken label is this prompt followed directly by the token, and token() relies on
     * that to cut the token out.
     */
    private static final String PROMPT = "点击按钮复制口令后,打开手机淘宝领券购物";

    /** The detail page of the first goods of the 9.9 list, opened from that list. */
    private static CouponDetailActivity openDetail() {
        SearchCouponActivity list = start(SearchCouponActivity.class, intent(SearchCouponActivity.class));
        clickRow((RecyclerView) list.findViewById(R.id.recyclerView), 0);
        Intent detail = started(list);
        return start(CouponDetailActivity.class, detail);
    }

    private static CouponBean bean(Intent detail) {
        return (CouponBean) detail.getSerializableExtra("coupon_bean");
    }

    private static String token(CouponDetailActivity screen) {
        String label = ((TextView) screen.findViewById(R.id.couponToken)).getText().toString();
        assertTrue(label, label.startsWith(PROMPT));
        // Everything after the prompt is the token: a label of PROMPT plus "abc" gives "abc". If
        // the prompt is missing, the assert message shows the whole label.
        return label.substring(PROMPT.length());
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Tells the app bar's listeners that it collapsed, as a scroll up would. */
    private static void collapse(AppBarLayout bar) throws ReflectiveOperationException {
        // AppBarLayout keeps its listeners in a private list, so the list is read by reflection
        // and each listener is called directly, with no real scroll.
        Field f = AppBarLayout.class.getDeclaredField("listeners");
        f.setAccessible(true);
        // The offset passed is minus the total scroll range, but at least -1, so a bar that was
        // never laid out (range 0) still reads as moved.
        for (Object l : (List<?>) f.get(bar)) {
            ((AppBarLayout.OnOffsetChangedListener) l).onOffsetChanged(bar, -Math.max(1, bar.getTotalScrollRange()));
        }
        // Settling here lets any request a listener started on collapse be answered before the
        // rows are counted again.
        com.fenrator.unicorn.standin.StandIn.settle();
    }

    @Test
    public void showsItsImagesTokenAndDescriptionOnce() throws Exception {
        CouponDetailActivity screen = openDetail();
        CouponBean bean = bean(screen.getIntent());
        // Three banner pages are expected for this goods; bannerPages counts the adapter of the
        // first ViewPager inside the banner.
        assertEquals(3, bannerPages(screen.findViewById(R.id.banner)));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.couponToken).getVisibility());
        JsonObject issued = CouponCommands.token(token(screen));
        assertNotNull(issued);
        assertEquals(bean.getCouponUrl(), issued.get("link").getAsString());
        assertEquals(bean.getPictureUrl(), issued.get("picture").getAsString());

        RecyclerView desc = screen.findViewById(R.id.recyclerView10);
        assertEquals(5, rows(desc));
        collapse((AppBarLayout) screen.findViewById(R.id.appbarLayout));
        // Still five rows after the collapse, so collapsing must not add the description a second
        // time.
        assertEquals(5, rows(desc));
    }

    @Test
    public void aJdItemShowsItsName() {
        SearchGoodsActivity jd = start(SearchGoodsActivity.class, intent(SearchGoodsActivity.class)
                .putExtra("search_key", "").putExtra("search_type", 3));
        CouponBean bean = shown((RecyclerView) jd.findViewById(R.id.recyclerView)).get(0);
        assertEquals("JDCOM", bean.getOrigin());
        CouponDetailActivity screen = start(CouponDetailActivity.class,
                intent(CouponDetailActivity.class).putExtra("coupon_bean", bean));
        String title = ((TextView) screen.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.endsWith(bean.getName()));
    }

    @Test
    public void detailPagesOpenedWithoutAnItemShowNone() {
        for (Class<? extends Activity> page : Arrays.asList(CouponDetailActivity.class, GoodsDetailActivity.class,
                PddGoodsDetailActivity.class)) {
            // With no "coupon_bean" extra, each of the three detail pages starts without failing
            // and leaves its banner empty; bannerPages gives 0 for a missing pager or adapter.
            assertEquals(0, bannerPages(start(page, intent(page)).findViewById(R.id.banner)));
        }
    }

    @Test
    public void collectNeedsALoginThenRecordsTheGoods() {
        CouponDetailActivity screen = openDetail();
        click(screen.findViewById(R.id.btn_collect));
        // Before logIn, the collect button only shows the login toast.
        assertEquals("请先登录", toast());

        Account member = logIn(2);
        click(screen.findViewById(R.id.btn_collect));
        assertEquals(bean(screen.getIntent()).getId(),
                CouponCommands.records(member.uid, "3").get(0).get("id").getAsString());
        assertEquals("你可能未安装淘宝", toast());
    }

    @Test
    public void copyPutsTheTokenOnTheClipboard() {
        CouponDetailActivity screen = openDetail();
        logIn(2);
        String token = token(screen);
        click(screen.findViewById(R.id.btn_copy));
        assertEquals(token, clipboard());
        // Copying also opens the ConfirmDialog, which is found by its tag.
        assertNotNull(screen.getFragmentManager().findFragmentByTag("ConfirmDialog"));
    }

    @Test
    public void shareOpensThePosterWhichBuildsAndShares() {
        CouponDetailActivity detail = openDetail();
        Account member = logIn(2);
        CouponBean bean = bean(detail.getIntent());
        click(detail.findViewById(R.id.btn_share));
        Intent share = started(detail);
        assertEquals(CreatShareActivity.class.getName(), share.getComponent().getClassName());
        String link = CouponCommands.shareLink(bean.getId(), member.uid, "tb");
        assertEquals(link, share.getStringExtra("share_url"));
        assertEquals("other", share.getStringExtra("flag"));

        CreatShareActivity screen = start(CreatShareActivity.class, share);
        RecyclerView images = screen.findViewById(R.id.rv_icons);
        assertEquals(3, rows(images));

        // pick the second image: the poster is built from it, with the share link's QR code
        click(row(images, 1).findViewById(R.id.checkbox));
        click(screen.findViewById(R.id.btn_share_poster));
        List<JsonObject> posters = CouponCommands.posters();
        // The newest poster request is the last in the list. It must carry the share link as its
        // QR code and the second image, whose url ends in "-2.png".
        JsonObject poster = posters.get(posters.size() - 1);
        assertEquals(link, poster.get("qrcodeurl").getAsString());
        assertTrue(poster.get("pictureurl").getAsString().endsWith("-2.png"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_poster).getVisibility());

        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("ShareDialog");
        // Sharing to QQ from the ShareDialog ends in the failure toast in this environment.
        click(dialog.getDialog().findViewById(R.id.share_qq));
        assertEquals("分享失败", toast());
    }
}

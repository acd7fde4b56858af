/*
 * Starts a Banner with three image paths and an ImageLoader that records the ImageView each path
 * was drawn into. It checks that every path was loaded, that auto-play has moved the pager after
 * one 5000 ms delay, and that clicking the second image reports position 1.
 */
package com.fenrator.unicorn.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsItsImagesPlaysOnAndReportsTheClickedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A LinkedHashMap keeps the paths in the order they were first loaded. A path loaded again
        // keeps its place, but its entry then points at the newest ImageView.
        final Map<Object, ImageView> shown = new LinkedHashMap<>();
        List<Integer> clicks = new ArrayList<>();
        Banner banner = new Banner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));

        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        shown.put(path, imageView);
                    }
                })
                .setImages(Arrays.asList("a.png", "b.png", "c.png"))
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(BannerConfig.CENTER)
                .setBannerAnimation(Transformer.ZoomOutSlide)
                .setOnBannerListener(clicks::add)
                .start();
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), new ArrayList<>(shown.keySet()));

        // Advancing the main looper's clock by exactly the delay set above gives auto-play time
        // for one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // Checking the parent shows that the ImageView recorded for b.png sits in the pager, so
        // the click below lands on a page the banner shows.
        assertSame(pager, shown.get("b.png").getParent());

        shown.get("b.png").performClick();
        assertEquals(Arrays.asList(1), clicks);
    }
}

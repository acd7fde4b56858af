/*
 * Launches MainActivity against the answers StandIn serves and checks that the home tab's banner,
 * grid and both lists each got at least one item. It then prints every visible text and saves a
 * picture of the window. StandIn is started once for the class, before any test. Screens launches
 * the activity, lets images settle and closes all screens at the end. visibleTexts walks the view
 * tree depth first to gather the printed texts.
 */
package com.fenrator.unicorn.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.MainActivity;
import com.fenrator.unicorn.standin.StandIn;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start (README): `mvn -B -q test -Dtest=StartApp` builds, starts the server stand-in, launches MainActivity, prints
 * the visible texts of the screen and writes it to target/main-screen.png. In the suite it checks that the home tab
 * is filled from the stand-in (banner, grid menu, channel rows, today's coupons).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Runs once for the class, so the answers are ready before MainActivity is launched and sends
     * its first requests.
     */
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void homeScreenIsFilledFromTheStandIn() throws Exception {
        MainActivity activity = Screens.launch();
        // Called before both the checks and the drawing, so the saved picture is taken after
        // images settle.
        Screens.settleImages();
        View root = activity.getWindow().getDecorView();

        Banner banner = activity.findViewById(R.id.banner);
        assertTrue(((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        assertTrue(((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerView_vertical)).getAdapter().getItemCount() > 0);

        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("[start] MainActivity shows: " + String.join(" | ", texts));
        File png = new File("target/main-screen.png");
        // The bitmap takes the decor view's size. The qualifiers above give a 360×640 dp screen,
        // which at xhdpi's factor of 2 is 720×1280 pixels. NATIVE graphics mode is what lets draw
        // put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + png.getAbsolutePath());
        Screens.closeAll();
    }

    private static void visibleTexts(View view, List<String> out) {
        // A view that is not shown ends the walk for its whole subtree. TextViews with empty text
        // are skipped, so the joined line has no blank entries.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

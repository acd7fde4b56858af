/*
 * Lays out five 100×40 children in a FlowLayout measured at an exact width of 250 and checks how
 * they wrap into rows.
 */
package com.fenrator.unicorn.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nex3z.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsChildrenIntoRowsAtItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 5; i++) {
            flow.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        // Two children fit on a row, since 200 ≤ 250 but 300 > 250. Five children therefore take
        // rows of 2, 2 and 1, which makes the layout 3 × 40 = 120 tall and gives the left and top
        // positions listed.
        assertEquals(120, flow.getMeasuredHeight());
        int[][] expected = {{0, 0}, {100, 0}, {0, 40}, {100, 40}, {0, 80}};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i][0], flow.getChildAt(i).getLeft());
            assertEquals(expected[i][1], flow.getChildAt(i).getTop());
        }
    }
}

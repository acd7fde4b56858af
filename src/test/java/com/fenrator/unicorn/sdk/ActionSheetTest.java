/*
 * Builds an action sheet with a cancel button and two other buttons, then taps the second of
 * those. It checks that the listener hears the button index first and then a dismissal that is not
 * a cancel, and that the sheet's views are gone afterwards.
 */
package com.fenrator.unicorn.sdk;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.fenrator.unicorn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    @Test
    public void reportsTheButtonPressedThenTheDismissal() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("女", "男")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        heard.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        heard.add("button " + index);
                    }
                })
                .show();
        activity.setTheme(R.style.ActionSheetStyleiOS7);
        // The sheet goes in through the fragment manager passed to createBuilder. Idling the main
        // looper runs that pending work, so the buttons are in the decor view before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        assertEquals(1, find(decor, "取消").size());
        find(decor, "男").get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Other buttons are indexed from 0 in setOtherButtonTitles order, so the second title
        // gives 1. isCancel is false because the cancel button was not the one pressed.
        assertEquals(Arrays.asList("button 1", "dismiss false"), heard);
        assertTrue(find(decor, "女").isEmpty());
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText collects every view under root whose text contains the given string,
        // ignoring case, so one call can return several views or none.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}

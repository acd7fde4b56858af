/*
 * Makes a design-library bottom navigation show every label and keep its items in place. Two
 * public setters do most of the work. Then, when the first child is the menu view, each item view
 * inside it has shifting switched off.
 */
package com.fenrator.unicorn.tool;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

/**
 * Bottom tabs that keep their labels and do not shift (design library 28: label visibility LABELED, no horizontal
 * translation).
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
        if (view.getChildCount() > 0 && view.getChildAt(0) instanceof BottomNavigationMenuView) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View child = menuView.getChildAt(i);
                if (child instanceof BottomNavigationItemView) {
                    BottomNavigationItemView item = (BottomNavigationItemView) child;
                    item.setShifting(false);
                    // Each item's checked look is re-applied from its menu item after the change,
                    // and an item without menu data shows as unchecked.
                    item.setChecked(item.getItemData() != null && item.getItemData().isChecked());
                }
            }
        }
    }
}

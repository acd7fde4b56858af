/*
 * Shows ConfirmDialog in a bare Robolectric activity, presses its buttons and counts how often the
 * confirm listener fires. The listener is attached only after the show transaction has run, so the
 * test covers a listener that arrives late.
 */
package com.fenrator.unicorn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.tool.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A dialog's confirm reaches the listener, also when the listener is set after show() (as UpgradeRuleActivity does).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * A one-element array lets the anonymous listener bump a count the test reads. It is shared by
     * both dialogs, so the count adds up across them.
     */
    private final int[] confirmed = {0};

    private View show(Activity activity, ConfirmDialog dialog) {
        dialog.show(activity.getFragmentManager(), "ConfirmDialog");
        // Runs the show transaction now, so getDialog() below is non-null and the dialog's views
        // exist when the listener is set.
        activity.getFragmentManager().executePendingTransactions();
        dialog.setOnClickListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                confirmed[0]++;
            }
        });
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void confirmReachesTheListenerAndCancelDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "您确认要升级吗？", "确认");
        View view = show(activity, dialog);
        assertEquals("您确认要升级吗？", ((TextView) view.findViewById(R.id.tv_message)).getText().toString());
        view.findViewById(R.id.btn_confirm).performClick();
        // Runs posted main-looper work, such as the dismissal, before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isAdded());

        ConfirmDialog other = ConfirmDialog.newInstance("", "请先绑定手机号码", "绑定");
        view = show(activity, other);
        assertEquals(View.GONE, view.findViewById(R.id.tv_title).getVisibility());
        view.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1 from the first dialog, because cancel must not reach the listener.
        assertEquals(1, confirmed[0]);
        assertFalse(other.isAdded());
    }
}

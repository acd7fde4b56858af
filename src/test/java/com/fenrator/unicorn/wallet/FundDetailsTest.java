/*
 * Checks the fund-details list. Its first row is the month's header, and movements follow ten per
 * page, with the next page loaded when the list is scrolled to its end. Confirming a month in
 * MyDatePickerDialog reloads the list for that month. The second test confirms a month while a
 * page of the current month is still unanswered, and checks that the page's rows stay out of the
 * picked month's list. Month texts are built from LocalDate.now(), because the seed is dated
 * relative to today.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.FundDetailsActivity;

import org.junit.Test;

import java.time.LocalDate;

/** 资金明细: a month's movements in pages of ten under the month's header; the month picker picks another month. */
public class FundDetailsTest extends WalletTestSupport {

    @Test
    public void pagesThroughTheMonthAndPicksAnother() {
        logIn("10001");
        LocalDate today = LocalDate.now();
        FundDetailsActivity screen = start(FundDetailsActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        String month = today.getYear() + "年" + today.getMonthValue() + "月";
        assertEquals(month, text(screen, R.id.tv_month));
        assertEquals(month, text(row(list, 0), R.id.tv_title));
        assertEquals(1 + 10, rows(list));   // the seed has twelve movements this month

        scrollToEnd(list);
        assertEquals(1 + 12, rows(list));

        LocalDate earlier = today.minusMonths(2);   // four movements then
        click(screen.findViewById(R.id.btn_selectDate));
        // dialog() idles the main looper first, so the picker that the click shows is attached and
        // can be found by its tag.
        DialogFragment picker = dialog(screen, "MyDatePickerDialog");
        ((NumberPicker) picker.getView().findViewById(R.id.np_year)).setValue(earlier.getYear());
        ((NumberPicker) picker.getView().findViewById(R.id.np_month)).setValue(earlier.getMonthValue());
        // Confirming replaces the whole list with the picked month: its header plus its four
        // movements.
        click(picker.getView().findViewById(R.id.btn_confirm));
        String picked = earlier.getYear() + "年" + earlier.getMonthValue() + "月";
        assertEquals(picked, text(screen, R.id.tv_month));
        assertEquals(1 + 4, rows(list));
        assertEquals(picked, text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void aLatePageOfTheMonthBeforeStaysOutOfThePickedMonth() {
        logIn("10001");
        FundDetailsActivity screen = start(FundDetailsActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        LocalDate earlier = LocalDate.now().minusMonths(2);   // four movements then
        click(screen.findViewById(R.id.btn_selectDate));
        DialogFragment picker = dialog(screen, "MyDatePickerDialog");
        ((NumberPicker) picker.getView().findViewById(R.id.np_year)).setValue(earlier.getYear());
        ((NumberPicker) picker.getView().findViewById(R.id.np_month)).setValue(earlier.getMonthValue());
        // the list comes to rest at its end, and the month is picked before the next page answers
        scrollToEndWithoutWaiting(list);
        // There is no settle between the scroll and this click. If a late answer for the current
        // month's next page were appended, the count would be more than 1 + 4.
        click(picker.getView().findViewById(R.id.btn_confirm));
        assertEquals(1 + 4, rows(list));
    }
}

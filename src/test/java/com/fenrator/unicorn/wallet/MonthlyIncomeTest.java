/*
 * Checks the monthly-income list, which mixes year header rows (each titled with its year and
 * total) and month rows under them. The test checks the current month's total, collects the
 * headers' years in list order, then clicks the month row and builds the detail screen from the
 * intent that click started. There it counts the month's entries and checks the total line.
 */
package com.fenrator.unicorn.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.activity.wallet.MonthlyIncomeActivity;
import com.fenrator.unicorn.activity.wallet.MonthlyIncomeDetailActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 月收入: income per year and month; a month opens its details, the month's income entries. */
public class MonthlyIncomeTest extends WalletTestSupport {

    @Test
    public void incomeByYearThenAMonthsDetails() {
        logIn("10001");
        LocalDate today = LocalDate.now();
        MonthlyIncomeActivity screen = start(MonthlyIncomeActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertTrue(text(row(list, 0), R.id.tv_title).startsWith(today.getYear() + "年（总收入￥"));
        // The screen's total line repeats the title of row 0, which is the current year's header.
        assertEquals(text(row(list, 0), R.id.tv_title), text(screen, R.id.tv_totalMoney));
        // this month's twelve seeded incomes: 1.50, 2.25, ... 9.75
        assertEquals(today.getMonthValue() + "月收入", text(row(list, 1), R.id.tv_title));
        // Twelve incomes stepping by 0.75 from 1.50 to 9.75 add up to (1.50 + 9.75) × 12 / 2 =
        // 67.50.
        assertEquals("￥67.50", text(row(list, 1), R.id.tv_money));
        // the seed reaches 13 months back: last year has a header of its own (in January, the year before too)
        List<String> years = new ArrayList<>();
        // Every row is scanned. Only headers contain 年（总收入, and the text before the first 年 is the
        // year.
        for (int i = 0; i < rows(list); i++) {
            String title = text(row(list, i), R.id.tv_title);
            if (title.contains("年（总收入")) {
                years.add(title.substring(0, title.indexOf('年')));
            }
        }
        // Only the first two headers are compared. In January, 13 months back reaches two years
        // earlier, so a third header follows.
        assertEquals(Arrays.asList(String.valueOf(today.getYear()), String.valueOf(today.getYear() - 1)),
                years.subList(0, 2));

        row(list, 1).performClick();
        // The click only records an intent. The detail screen is then built from that same intent,
        // so it receives the extras the click set.
        Intent detail = started(screen);
        assertEquals(MonthlyIncomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        MonthlyIncomeDetailActivity month = start(MonthlyIncomeDetailActivity.class, detail);
        RecyclerView entries = (RecyclerView) month.findViewById(R.id.recyclerView);
        assertEquals(12, rows(entries));
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月（总收入￥67.50）",
                text(month, R.id.tv_totalMoney));
    }
}

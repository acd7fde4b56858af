package com.fenrator.unicorn.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount of money be typed: digits with at most two decimals ("." typed first becomes "0.").
 * Any edit that would give something else is refused.
 */
public class MoneyInputFilter implements InputFilter {

    private static final String MONEY_PATTERN = "[0-9]*(\\.[0-9]{0,2})?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inserted = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + inserted + dest.subSequence(dend, dest.length());
        if (result.matches(MONEY_PATTERN)) {
            if (result.startsWith(".") && dstart == 0 && inserted.startsWith(".")) {
                return "0" + inserted;
            }
            return null;
        }
        // refuse: keep what was there
        return dest.subSequence(dstart, dend);
    }
}

/*
 * Two number pickers give a year and a month, bounded by FIRST_YEAR and by the current year and
 * month read from the device clock when the view is built. Changing the year moves the month
 * limit, and 确定 joins both values into the string it hands on. 取消 only closes.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.fenrator.unicorn.R;

import java.util.Calendar;

/**
 * A month picker (year and month, from January 2017 to this month), starting on this month. 确定 closes it and hands
 * the listener (read at click time) the month as "year-month", the month not zero-padded: "2019-3".
 */
public class MyDatePickerDialog extends DialogFragment {

    public static final int FIRST_YEAR = 2017;

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void OnConfirmClick(View view, String date);
    }

    public MyDatePickerDialog() {
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
        final NumberPicker npYear = (NumberPicker) rootView.findViewById(R.id.np_year);
        final NumberPicker npMonth = (NumberPicker) rootView.findViewById(R.id.np_month);

        Calendar cal = Calendar.getInstance();
        final int currYear = cal.get(Calendar.YEAR);
        final int currMonth = cal.get(Calendar.MONTH) + 1;
        // Math.min keeps the minimum from passing the maximum if the clock reads a year before
        // 2017, in which case only that year is offered.
        npYear.setMinValue(Math.min(FIRST_YEAR, currYear));
        npYear.setMaxValue(currYear);
        npYear.setValue(currYear);
        // Without wrapping, scrolling stops at the first and last year.
        npYear.setWrapSelectorWheel(false);
        npMonth.setMinValue(1);
        // The picker opens on the current year, so the months run from 1 to the current month.
        npMonth.setMaxValue(currMonth);
        npMonth.setValue(currMonth);
        // For example, in month 3, picking an earlier year allows months 1 to 12. Going back to
        // the current year caps them at 3 again, and NumberPicker lowers any value above the new
        // maximum.
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // no month after this one
                npMonth.setMaxValue(newVal == currYear ? currMonth : 12);
            }
        });

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This joins plain ints, so there is no zero padding. The string is built from the
                // pickers before dismiss.
                String date = npYear.getValue() + "-" + npMonth.getValue();
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.OnConfirmClick(v, date);
                }
            }
        });
        return rootView;
    }
}

/*
 * Builds a twelve-key number pad. Every constructor inflates the same layout into this view and
 * attaches an adapter that draws each key from KEYS by position, so a click listener on
 * getGridView maps a position straight to KEYS. Positions 9 and 11 get a grey background and carry
 * no digit.
 */
package com.fenrator.unicorn.pay.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * A number pad of twelve keys in a three-column grid, in this order: 1-9, a blank key, 0, delete.
 * Whoever uses it listens to the grid's item clicks (getGridView), by position.
 */
public class NumberKeyboardView extends RelativeLayout {

    /** the keys by grid position; position 9 is blank, 11 is delete */
    public static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    /**
     * These must match KEYS, where index 9 holds the empty string and index 11 holds the delete
     * label.
     */
    public static final int POSITION_BLANK = 9;
    public static final int POSITION_DELETE = 11;

    private GridView gridView;

    public NumberKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot true, so the grid becomes a child of this view and
        // findViewById on this view finds it.
        LayoutInflater.from(context).inflate(R.layout.custom_number_keyboard, this, true);
        gridView = (GridView) findViewById(R.id.gv_keyboard);
        gridView.setAdapter(new KeyAdapter());
    }

    public GridView getGridView() {
        return gridView;
    }

    private static class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return KEYS.length;
        }

        @Override
        public Object getItem(int position) {
            return KEYS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView key = (TextView) convertView;
            // A new key is built only when there is no recycled one. Its height is 52dp in pixels,
            // for example 104 px at a density of 2.
            if (key == null) {
                key = new TextView(parent.getContext());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                        parent.getResources().getDisplayMetrics());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.parseColor("#333333"));
            }
            // Text, size and background are set on every call because a recycled view may have
            // shown another key. For example, the grey 16sp delete key can come back as a white
            // 22sp digit.
            key.setText(KEYS[position]);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == POSITION_DELETE ? 16 : 22);
            boolean grey = position == POSITION_BLANK || position == POSITION_DELETE;
            key.setBackgroundColor(grey ? Color.parseColor("#E0E0E0") : Color.WHITE);
            return key;
        }
    }
}

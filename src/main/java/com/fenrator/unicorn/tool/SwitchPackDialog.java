/*
 * Shows a list of names in a GridView inside a dialog without a title bar. Once started, the
 * dialog is placed full width from the top of the window at the stored y offset. newInstance
 * stores the names and the offset as arguments. onCreateView builds each cell as a plain TextView
 * and wires taps to close the dialog and report the position; a close button only dismisses.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrator.unicorn.R;

import java.util.ArrayList;

/**
 * The category chooser that drops down under the category tabs: every name in a grid, four to a row. The dialog
 * opens yOffset px below the top of the window; choosing a name closes it and tells the listener its position
 * (read at click time, so it may be set after show()).
 */
public class SwitchPackDialog extends DialogFragment {

    private static final String ARG_NAMES = "names";
    private static final String ARG_Y_OFFSET = "y_offset";

    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public static SwitchPackDialog newInstance(ArrayList<String> names, int yOffset) {
        SwitchPackDialog dialog = new SwitchPackDialog();
        Bundle args = new Bundle();
        // Null names are stored as an empty list, so the grid then has no cells.
        args.putStringArrayList(ARG_NAMES, names != null ? names : new ArrayList<String>());
        args.putInt(ARG_Y_OFFSET, yOffset);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_switch_pack, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        ArrayList<String> names = getArguments().getStringArrayList(ARG_NAMES);
        // The resource id 0 is never used, since getView below builds its own TextView instead of
        // inflating one.
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already has its size and colours, so only new cells are styled,
                // while every cell gets its text.
                TextView item = (TextView) convertView;
                if (item == null) {
                    item = new TextView(parent.getContext());
                    // 32 dp converted to pixels for this screen: at a density of 3 that is 96 px.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                            parent.getResources().getDisplayMetrics());
                    item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    item.setGravity(Gravity.CENTER);
                    item.setSingleLine(true);
                    item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    item.setTextColor(Color.parseColor("#333333"));
                    item.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
                item.setText(getItem(position));
                return item;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, then reports the grid position, which indexes the names list given
                // to newInstance.
                dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(view, position);
                }
            }
        });
        rootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read from the arguments so the offset given to newInstance applies each time the dialog
        // starts.
        BottomDialogs.fullWidthAt(getDialog(), Gravity.TOP, getArguments().getInt(ARG_Y_OFFSET));
    }
}

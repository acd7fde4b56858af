package com.fenrator.unicorn.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrator.unicorn.R;

/**
 * A ConfirmDialog with its one button only; it closes only through that button, which then calls the listener
 * (read at click time, so it may be set after show()).
 */
public class HintDialog extends ConfirmDialog {

    public static HintDialog newInstance(String title, String message, String buttonText) {
        HintDialog dialog = new HintDialog();
        dialog.setArguments(ConfirmDialog.newInstance(title, message, buttonText).getArguments());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        rootView.findViewById(R.id.cancel_line).setVisibility(View.GONE);
        return rootView;
    }
}

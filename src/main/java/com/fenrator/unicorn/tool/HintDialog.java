package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * A notice with one button; it closes only through that button, which then calls the listener (read at click
 * time, so it may be set after show()).
 */
public class HintDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void OnConfirm();
    }

    public static HintDialog newInstance(String title, String message, String buttonText) {
        HintDialog dialog = new HintDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_hint, container, false);
        Bundle args = getArguments();
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        TextView btnConfirm = (TextView) rootView.findViewById(R.id.btn_confirm);
        String title = args.getString(ARG_TITLE);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(args.getString(ARG_MESSAGE));
        String button = args.getString(ARG_BUTTON);
        btnConfirm.setText(TextUtils.isEmpty(button) ? "确定" : button);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.OnConfirm();
                }
            }
        });
        return rootView;
    }
}

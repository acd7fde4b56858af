/*
 * Shows a title, a message and two buttons from text that newInstance stores in the fragment
 * arguments. onCreateView fills the views from those arguments, wires 取消 to just close, and wires
 * the confirm button to close and then call the listener. HintDialog builds on this class by
 * hiding the cancel button and its divider line, so it shares the layout's ids.
 */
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
 * A question with 取消 and a confirm button. The listener is read when the button is clicked, so it may be set
 * after show(). An empty title hides the title line.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Argument keys, which newInstance and onCreateView must use alike.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";

    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void OnConfirm();
    }

    public static ConfirmDialog newInstance(String title, String message, String confirmText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM, confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No system title bar, because the title is the layout's own tv_title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = getArguments();
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        TextView btnConfirm = (TextView) rootView.findViewById(R.id.btn_confirm);
        String title = args.getString(ARG_TITLE);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(args.getString(ARG_MESSAGE));
        String confirm = args.getString(ARG_CONFIRM);
        // A null or empty confirm text falls back to 确认.
        btnConfirm.setText(TextUtils.isEmpty(confirm) ? "确认" : confirm);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when no listener is set. A null
                // listener only closes it.
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.OnConfirm();
                }
            }
        });
        return rootView;
    }
}

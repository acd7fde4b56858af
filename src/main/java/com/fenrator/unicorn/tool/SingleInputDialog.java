/*
 * Asks for one line of text in a dialog without a title bar; newInstance puts the title and hint
 * in the fragment arguments, and onCreateView reads them back. Cancel just closes the dialog.
 * Confirm trims the text, and only a non-empty result closes the dialog and reaches the listener.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * One text field with 取消 / 确定. 确定 with an empty field asks again (a toast); otherwise the dialog closes and
 * the listener (read at click time, so it may be set after show()) gets the trimmed text.
 */
public class SingleInputDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_HINT = "hint";

    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void OnConfirmClick(View view, String data);
    }

    /**
     * Title and hint go into the argument Bundle so the views can be filled from getArguments() in
     * onCreateView.
     */
    public static SingleInputDialog newInstance(String title, String hint) {
        SingleInputDialog dialog = new SingleInputDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_HINT, hint);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the Dialog is created; a theme of 0 keeps the default theme
        // for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_single_input, container, false);
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(args.getString(ARG_TITLE));
        final EditText etInput = (EditText) rootView.findViewById(R.id.et_input);
        // Kept final because the confirm handler reuses the hint as its warning text.
        final String hint = args.getString(ARG_HINT);
        etInput.setHint(hint);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace alone counts as empty: "  " trims to "" and is refused.
                String data = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(data)) {
                    // The hint doubles as the warning; a null or empty hint makes ToastUtils show
                    // nothing, so the tap then seems to do nothing.
                    ToastUtils.showCenter(hint);
                    return;
                }
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.OnConfirmClick(v, data);
                }
            }
        });
        return rootView;
    }
}

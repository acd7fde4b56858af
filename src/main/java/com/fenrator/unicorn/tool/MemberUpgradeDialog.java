/*
 * Shows a level name and a fee, both stored as text in the fragment arguments by newInstance and
 * read back in onCreateView. The name is shown in the "升级为%s" pattern and the price as given. 取消
 * only closes, while 立即支付 closes and then passes the clicked view to the listener.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;

/**
 * The upgrade offer: the level to buy and its fee, with 立即支付 (closes and tells the listener, read at click time,
 * so it may be set after show()) and 取消.
 */
public class MemberUpgradeDialog extends DialogFragment {

    /**
     * Keys shared by newInstance and onCreateView.
     */
    private static final String ARG_NAME = "name";
    private static final String ARG_PRICE = "price";

    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        void OnConfirmClick(View view);
    }

    public static MemberUpgradeDialog newInstance(String name, String price) {
        MemberUpgradeDialog dialog = new MemberUpgradeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_PRICE, price);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No system title bar, because the layout carries all the text.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_member_upgrade, container, false);
        // The dialog must be created through newInstance, since the arguments are read here
        // without a null check.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(String.format("升级为%s", args.getString(ARG_NAME)));
        ((TextView) rootView.findViewById(R.id.tv_price)).setText(args.getString(ARG_PRICE));
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener is called, so it closes even with no listener. The
                // listener gets the 立即支付 view.
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.OnConfirmClick(v);
                }
            }
        });
        return rootView;
    }
}

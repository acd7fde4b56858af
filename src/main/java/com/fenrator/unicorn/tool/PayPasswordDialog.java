package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.pay.keyboard.PayPasswordView;

/**
 * Asks for the 6-digit pay password on its own number pad (PayPasswordView), at the bottom of the screen. The sixth
 * digit closes it and hands the password to the listener (read at that moment, so it may be set after show()).
 */
public class PayPasswordDialog extends DialogFragment {

    private OnInputFinishListener mOnInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String payPwd);
    }

    public static PayPasswordDialog newInstance() {
        return new PayPasswordDialog();
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mOnInputFinishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_pay_password, container, false);
        PayPasswordView payPasswordView = (PayPasswordView) rootView.findViewById(R.id.pay_password_view);
        payPasswordView.setOnInputFinishListener(new PayPasswordView.OnPayPwdInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                dismiss();
                if (mOnInputFinishListener != null) {
                    mOnInputFinishListener.onInputFinish(password);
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
        BottomDialogs.atBottom(getDialog());
    }
}

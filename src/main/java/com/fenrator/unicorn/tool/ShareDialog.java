/*
 * Shows four share targets and a cancel button in a dialog without a title bar, placed at the
 * bottom once it starts. Each target view gets a click handler that carries its index in ITEM_IDS,
 * and that index is the position reported to the listener, so the order must match the public
 * position constants.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrator.unicorn.R;

/**
 * The share targets at the bottom of the screen. Positions: 0 WeChat friends, 1 WeChat Moments, 2 QQ, 3 Qzone.
 * Choosing one closes the dialog and tells the listener (read at click time, so it may be set after show()).
 */
public class ShareDialog extends DialogFragment {

    public static final int WECHAT_FRIENDS = 0;
    public static final int WECHAT_MOMENTS = 1;
    public static final int QQ = 2;
    public static final int QZONE = 3;

    /**
     * Order matters: the id at index i is reported as position i, so swapping two ids swaps which
     * constant a tap reports.
     */
    private static final int[] ITEM_IDS = {R.id.share_wechat, R.id.share_moments, R.id.share_qq, R.id.share_qzone};

    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public static ShareDialog newInstance() {
        return new ShareDialog();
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
        View rootView = inflater.inflate(R.layout.dialog_share, container, false);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // A final copy of the loop index, since the anonymous listener cannot capture the
            // changing i; the first id gives 0, the last 3.
            final int position = i;
            rootView.findViewById(ITEM_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the sheet closes whether or not a
                    // listener is set.
                    dismiss();
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(v, position);
                    }
                }
            });
        }
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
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
        // Placement is applied in onStart because the fragment's Dialog exists by then.
        BottomDialogs.atBottom(getDialog());
    }
}

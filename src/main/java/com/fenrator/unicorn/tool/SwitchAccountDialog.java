/*
 * Lists accounts in a vertical RecyclerView inside a dialog without a title bar, placed at the
 * bottom once started. newInstance copies the list into the arguments, and it is read back when
 * the view is built. AccountAdapter reports taps, which close the dialog and pass the same
 * position on. A cancel button only closes it.
 */
package com.fenrator.unicorn.tool;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.AccountAdapter;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.model.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts tied to this WeChat user, at the bottom of the screen (rows of AccountAdapter). Tapping one closes
 * the dialog and tells the listener its position (read at click time, so it may be set after show()).
 */
public class SwitchAccountDialog extends DialogFragment {

    private static final String ARG_ACCOUNTS = "accounts";

    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static SwitchAccountDialog newInstance(List<AccountBean> accounts) {
        SwitchAccountDialog dialog = new SwitchAccountDialog();
        Bundle args = new Bundle();
        // A new ArrayList is stored because putSerializable needs a Serializable value and the
        // caller's List type may not be one; null is stored as an empty list, so the dialog then
        // shows no rows.
        args.putSerializable(ARG_ACCOUNTS, new ArrayList<>(accounts != null ? accounts : new ArrayList<AccountBean>()));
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

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_switch_account_list, container, false);
        // Reads back the list that newInstance stored, hence the unchecked cast.
        List<AccountBean> accounts = (List<AccountBean>) getArguments().getSerializable(ARG_ACCOUNTS);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0));
        AccountAdapter adapter = new AccountAdapter(accounts);
        adapter.setOnItemSelectedListener(new AccountAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Closes first, then passes the adapter's position unchanged, so position i is the
                // i-th account of the list given to newInstance.
                dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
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
        // Placement runs in onStart because the fragment's Dialog exists by then.
        BottomDialogs.atBottom(getDialog());
    }
}

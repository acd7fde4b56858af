/*
 * Binds a list of WithdrawRecordBean rows into item_withdraw_record, one row per record: the card
 * paid to, the amount, the time and the status text. The adapter handles no clicks, and it holds
 * the caller's list by reference.
 */
package com.fenrator.unicorn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.WithdrawRecordBean;

import java.util.List;
import java.util.Locale;

/**
 * Shows one WithdrawRecordBean per row of item_withdraw_record: the account paid to, the amount in
 * yuan, the time asked and the state.
 */
public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {

    private List<WithdrawRecordBean> list;

    public WithdrawRecordAdapter(List<WithdrawRecordBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WithdrawRecordBean bean = list.get(position);
        // The card value is put after a fixed Chinese prefix, so an empty card still shows the
        // prefix.
        holder.title.setText(String.format("提现到支付宝：%s", bean.getCard()));
        // Two decimals with a yuan sign, e.g. 12.5 becomes "￥12.50"; the fixed locale keeps '.' as
        // the decimal separator on any device.
        holder.amount.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%2.2f", bean.getAmount()));
        holder.time.setText(bean.getTime());
        // The bean already supplies a display name for the status, so the adapter does no mapping
        // of its own.
        holder.status.setText(bean.getStatusName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView amount;
        TextView time;
        TextView status;

        private ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            amount = itemView.findViewById(R.id.tv_amount);
            time = itemView.findViewById(R.id.tv_time);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}

/*
 * Lists deposit records in a RecyclerView, binding each DepositBean's type, amount and status name
 * into an item_deposit row. The caller's list is kept by reference and read on each bind, so
 * changes to it need a notify call. Row clicks reach an optional OnItemClickListener as a position
 * only.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.DepositBean;

import java.util.List;
import java.util.Locale;

public class DepositAdapter extends RecyclerView.Adapter<DepositAdapter.ViewHolder> {

    private List<DepositBean> list;

    private OnItemClickListener mOnItemClickListener;

    public DepositAdapter(List<DepositBean> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DepositBean bean = list.get(position);
        holder.title.setText(bean.getType());
        // Two decimals after a yuan sign; the width 2 is only a minimum, so 1234.5 prints as
        // "￥1234.50" and 3 as "￥3.00", and the fixed locale keeps the decimal point a dot whatever
        // the device locale.
        holder.amount.setText(String.format(Locale.SIMPLIFIED_CHINESE,"￥%2.2f",bean.getAmount()));
        holder.status.setText(bean.getStatusName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        TextView amount;
        TextView status;

        private ViewHolder(View itemView) {
            super(itemView);
            // Each holder is its own click handler, so clicks need no per-bind wiring.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
            amount = itemView.findViewById(R.id.tv_amount);
            status = itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Only the current adapter position is passed, which is -1 (NO_POSITION) if the
                // row is being removed.
                mOnItemClickListener.onItemSelected(getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * Callback for a tapped deposit row, given its adapter position and not the view.
     */
    public interface OnItemClickListener{
        void onItemSelected(int position);
    }
}

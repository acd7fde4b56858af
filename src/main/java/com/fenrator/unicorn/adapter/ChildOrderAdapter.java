/*
 * Lists child orders as item_child_order rows with the estimate, order time, close time, masked
 * order number and status text, bound straight from a list of ChildOrderBean.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.ChildOrderBean;
import com.fenrator.unicorn.model.OrderBean;
import com.fenrator.unicorn.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 子订单
 */

public class ChildOrderAdapter extends RecyclerView.Adapter<ChildOrderAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<ChildOrderBean> list;
    private Context context;

    public ChildOrderAdapter(List<ChildOrderBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChildOrderBean orderBean = list.get(position);
        // Formats the estimate with two decimals, e.g. 3.5 becomes "￥3.50". The fixed Simplified
        // Chinese locale keeps '.' as the decimal separator whatever the device locale.
        holder.estimate.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%2.2f", orderBean.getEstimate()));
        holder.time.setText(orderBean.getOrderTime());
        holder.closeTime.setText(orderBean.getCloseTime());
        // The order number is shown only after StringUtils.hideOrderNumber5 has masked it.
        holder.orderNumber.setText(StringUtils.hideOrderNumber5(orderBean.getOrderNumber()));
        holder.status.setText(orderBean.getStatus());
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike the cleared-list adapters, there is no null check
        // here.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView orderNumber;
        TextView status;
        TextView closeTime;
        TextView estimate;

        private ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            orderNumber = itemView.findViewById(R.id.tv_orderNumber);
            status = itemView.findViewById(R.id.tv_status);
            closeTime = itemView.findViewById(R.id.tv_close_time);
            estimate = itemView.findViewById(R.id.tv_estimate);
        }
    }

    /**
     * Accepts null, which clears the stored listener.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onGoTaobao(int position, OrderBean orderBean);
    }
}

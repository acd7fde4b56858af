/*
 * Binds OrderBean records to order rows: title, total and paid prices, order and close times,
 * quantity, order number, status, a platform icon and a product picture. The bean's origin string
 * picks the icon text and whether the status view takes taps. Only the status view has a click
 * listener, and a tap on it calls onGoTaobao with the position and the bean. The Context given to
 * the constructor supplies resources, the icon typeface calls and Glide.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.customview.FontIconView;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.OrderBean;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<OrderBean> list;
    private Context context;

    public OrderAdapter(List<OrderBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // %2.2f prints two decimals with a minimum width of 2, so 12.5 becomes "￥12.50". The fixed
        // locale keeps the decimal separator the same on every device. getTotalPrice must return a
        // float, double or BigDecimal type for %f.
        holder.price.setText(String.format(Locale.SIMPLIFIED_CHINESE, "￥%2.2f", bean.getTotalPrice()));
        holder.payAmount.setText(String.format(Locale.SIMPLIFIED_CHINESE, "实付：￥%2.2f", bean.getPayAmount()));
        holder.time.setText(String.format("下单时间：%s", bean.getOrderTime()));
        holder.num.setText(String.format("x%s", bean.getNum()));
        holder.orderNumber.setText(String.format("订单编号：%s", bean.getOrderNumber()));
        holder.status.setText(bean.getStatus());
        // TextUtils.isEmpty is true for null or "", and GONE also removes the space. The else
        // branch sets VISIBLE again so a recycled row that was hidden shows once more.
        if (TextUtils.isEmpty(bean.getCloseTime())){
            holder.closeTime.setVisibility(View.GONE);
        } else {
            holder.closeTime.setVisibility(View.VISIBLE);
            holder.closeTime.setText(String.format("结算时间：%s", bean.getCloseTime()));
        }
        // Applied to every row before the origin check; the JDCOM and fallback branches then call
        // setTTF on top of it.
        holder.sourceIcon.setTTFTaobao(context);
        // Restores the status click on rows recycled from a JDCOM or fallback order.
        holder.status.setClickable(true);
        // The matches are exact and case-sensitive. VIPCOM shows the same ic_taobao text as
        // TaoBao. Any other origin, including null, takes the last branch with ic_pdd and a
        // non-clickable status.
        if ("TaoBao".equals(bean.getOrigin())){
            holder.sourceIcon.setText(context.getResources().getString(R.string.ic_taobao));
        } else if ("JDCOM".equals(bean.getOrigin())){
            holder.sourceIcon.setTTF(context);
            holder.sourceIcon.setText(context.getResources().getString(R.string.ic_jdcom));
            holder.status.setClickable(false);
        } else if ("VIPCOM".equals(bean.getOrigin())){
            holder.sourceIcon.setText(context.getResources().getString(R.string.ic_taobao));
        } else if ("Tmall".equals(bean.getOrigin())){
            holder.sourceIcon.setText(context.getResources().getString(R.string.ic_tmall));
        } else {
            holder.sourceIcon.setTTF(context);
            holder.sourceIcon.setText(context.getResources().getString(R.string.ic_pdd));
            holder.status.setClickable(false);
        }
        // Every origin gets the same red colour, set after the branch.
        holder.sourceIcon.setTextColor(Color.RED);
        // Both branches start a Glide load, so a recycled row's old picture is always replaced;
        // the launcher icon stands in when there is no URL.
        if (TextUtils.isEmpty(bean.getPictureUrl())) {
            GlideApp.with(context)
                    .load(R.mipmap.ic_launcher)
                    .into(holder.icon);
        } else {
            GlideApp.with(context)
                    .load(bean.getPictureUrl())
                    .into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onGoTaobao(int position, OrderBean bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;
        TextView price;
        TextView time;
        TextView num;
        FontIconView sourceIcon;
        TextView sourceName;
        TextView orderNumber;
        TextView status;
        TextView payAmount;
        TextView closeTime;

        private ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            price = itemView.findViewById(R.id.price);
            time = itemView.findViewById(R.id.time);
            num = itemView.findViewById(R.id.num);
            sourceIcon = itemView.findViewById(R.id.sourceIcon);
            sourceName = itemView.findViewById(R.id.sourceName);
            orderNumber = itemView.findViewById(R.id.tv_orderNumber);
            status = itemView.findViewById(R.id.tv_status);
            payAmount = itemView.findViewById(R.id.tv_payAmount);
            closeTime = itemView.findViewById(R.id.tv_close_time);

            // Only the status view listens; tapping elsewhere on the row does nothing.
            status.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Status views set non-clickable during bind (JDCOM and fallback origins) do not
            // deliver taps here, so those orders never reach onGoTaobao.
            if (R.id.tv_status == v.getId() && mOnItemClickListener != null) {
                mOnItemClickListener.onGoTaobao(getAdapterPosition(), list.get(getAdapterPosition()));
            }
        }
    }
}

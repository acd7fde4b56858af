/*
 * Shows CouponBean goods on the home screen, one item_goods_horizontal row each, with title,
 * original price, monthly sales, picture, source label and, outside horizontal mode, a coupon
 * badge. The view type passed to the constructor applies to every position and mainly decides
 * whether the badge may show. Clicks go to an optional listener with the view and adapter
 * position. Without a constructor context, mContext is taken from the first parent and then used
 * for Glide loads.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.CouponBean;

import java.util.List;

public class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.ViewHolder> {


    /**
     * Layout modes; the one given to the constructor is returned for every position.
     */
    public static final int ITEM_VIEW_TYPE_HORIZONTAL = 1;
    public static final int ITEM_VIEW_TYPE_VERTICAL = 2;

    private List<CouponBean> list;
    /**
     * Fixed at construction since no setter exists; it must be one of the two constants for
     * onCreateViewHolder to inflate a row.
     */
    private int itemViewType;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * Without a context, the first onCreateViewHolder takes the list's.
     */
    public HomeGoodsAdapter(List<CouponBean> list, int itemViewType) {
        this.list = list;
        this.itemViewType = itemViewType;
    }

    public HomeGoodsAdapter(Context context, List<CouponBean> list, int itemViewType) {
        mContext=context;
        this.list = list;
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // onBindViewHolder uses mContext for Glide, and a holder is always created before it is
        // bound, so the context is set before first use.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = null;
        // Both modes inflate the same layout; the mode's visible effect is the coupon badge logic
        // in onBindViewHolder.
        if (ITEM_VIEW_TYPE_HORIZONTAL == itemViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_horizontal, parent, false);
        } else if (ITEM_VIEW_TYPE_VERTICAL == itemViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_horizontal, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean bean = list.get(position);
        holder.title.setText(bean.getName());
        holder.prePrice.setText(String.format("￥%s", bean.getPrePrice()));
        // Sales come from getSales and print through %s exactly as returned.
        holder.monthlySales.setText(String.format("月销%s", bean.getSales()));
        Glide.with(mContext).load(bean.getPictureUrl()).into(holder.icon);
        // Each branch sets the badge's visibility because holders are recycled. Horizontal rows
        // never show it; in other modes it is hidden for "优惠" type beans and otherwise shows the
        // amount cast to int, so 5.8 gives "5元券" and a zero amount gives "0元券".
        if (ITEM_VIEW_TYPE_HORIZONTAL == itemViewType) {
            holder.couponMoney.setVisibility(View.GONE);
        } else if ("优惠".equals(bean.getType())) {

            holder.couponMoney.setVisibility(View.GONE);
        } else {
            holder.couponMoney.setVisibility(View.VISIBLE);
            holder.couponMoney.setText(String.format("%s元券", (int) bean.getAmount()));
        }

        // Origin codes map to source labels; an unrecognized or null origin gets the same label as
        // the first code, and constant-first equals keeps a null origin from throwing.
        if ("TaoBao".equals(bean.getOrigin())) {
            holder.sourceName.setText("淘宝");
        } else if ("Tmall".equals(bean.getOrigin())) {
            holder.sourceName.setText("天猫");
        } else if ("JDCOM".equals(bean.getOrigin())) {
            holder.sourceName.setText("京东");
        } else if ("VIPCOM".equals(bean.getOrigin())) {
            holder.sourceName.setText("唯品会");
        } else {
            holder.sourceName.setText("淘宝");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView icon;

        TextView prePrice;
        TextView monthlySales;
        TextView couponMoney;
        TextView price;
        TextView sourceName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click handler, registered once when it is created.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);

            prePrice = itemView.findViewById(R.id.pre_price);
            monthlySales = itemView.findViewById(R.id.monthly_sales);
            couponMoney = itemView.findViewById(R.id.coupon_money);
            sourceName = itemView.findViewById(R.id.sourceName);

        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, and the position passed is -1 if the row is
            // being removed.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}

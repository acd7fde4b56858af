/*
 * Binds CouponBean goods into a RecyclerView, showing picture, title, original and current price,
 * monthly sales, shop and, for coupon listings, a coupon amount. One view type covers the whole
 * list: setItemViewType picks a one-line or two-line layout for every row, and the constructor's
 * actionType decides whether the coupon badge can appear. Binding switches on the bean's origin
 * code to choose a source label, a price prefix and a glyph prepended to the title, then colors
 * that glyph. A constructor context is used for image loading and resources; otherwise one is
 * taken from the first parent.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.customview.FontIconView;
import com.fenrator.unicorn.model.CouponBean;

import java.util.List;

/**
 * description : 显示原价和优惠价的商品列表适配器
 */

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {

    /**
     * Layout choices for setItemViewType; any value other than ITEM_VIEW_TYPE_ONE_LINE, including
     * the default 0, gives the two-line layout.
     */
    public static final int ITEM_VIEW_TYPE_ONE_LINE = 1;
    public static final int ITEM_VIEW_TYPE_TWO_LINE = 2;


    /**
     * Values for actionType; only ACTION_COUPON can make the coupon badge visible, and any other
     * value, null included, hides it.
     */
    public static final String ACTION_COUPON = "coupon";
    public static final String ACTION_POSTAGE = "postage";

    /**
     * Zero until setItemViewType is called; onCreateViewHolder reads this field instead of its
     * viewType argument.
     */
    private int itemViewType;
    private List<CouponBean> list;
    private OnItemClickListener mOnItemClickListener;
    private String actionType;
    private Context mContext;

    public GoodsAdapter(Context context, List<CouponBean> list, String actionType) {
        this.list = list;
        this.actionType = actionType;
        mContext = context;
    }

    /**
     * Without a context, the first onCreateViewHolder takes the list's.
     */
    public GoodsAdapter(List<CouponBean> list, String actionType) {
        this.list = list;
        this.actionType = actionType;
    }

    /**
     * Applies to every position, since getItemViewType ignores its position argument.
     */
    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // onBindViewHolder needs mContext for Glide and string resources, and a holder is always
        // created before it is bound, so the context is in place before first use.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view;
        if (ITEM_VIEW_TYPE_ONE_LINE == itemViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_line_goods, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line_goods, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean bean = list.get(position);
        // Prices and sales go through %s, so they print exactly as their getters return them, with
        // no rounding.
        holder.prePrice.setText(String.format("￥%s", bean.getPrePrice()));
        holder.monthlySales.setText(String.format("月销%s", bean.getSalesString()));

        Glide.with(mContext).load(bean.getPictureUrl()).into(holder.icon);

        // This typeface call runs on every bind before the origin branch; two branches below call
        // setTTF after it, so the order decides which call wins for those origins.
        holder.title.setTTFTaobao(mContext);

        // Each origin code maps to a source label, a price prefix and a glyph resource placed
        // before the name; constant-first equals makes a null origin safe, and any unrecognized or
        // null origin takes the last branch, which clears the price text.
        if ("TaoBao".equals(bean.getOrigin())) {
            holder.sourceName.setText("淘宝");
            holder.price.setText(String.format("淘宝价：￥%s", bean.getPrice()));
            holder.title.setText(mContext.getResources().getString(R.string.ic_taobao)+bean.getName());


        } else if ("Tmall".equals(bean.getOrigin())) {
            holder.sourceName.setText("天猫");
            holder.price.setText(String.format("天猫价：￥%s", bean.getPrice()));
            holder.title.setText(mContext.getResources().getString(R.string.ic_tmall)+bean.getName());
        } else if ("JDCOM".equals(bean.getOrigin())) {
            holder.sourceName.setText("京东");
            holder.title.setTTF(mContext);
            holder.price.setText(String.format("京东价：￥%s", bean.getPrice()));
            holder.title.setText(mContext.getResources().getString(R.string.ic_jdcom)+bean.getName());
        } else if ("VIPCOM".equals(bean.getOrigin())) {
            holder.sourceName.setText("唯品会");
            holder.price.setText(String.format("唯品价：￥%s", bean.getPrice()));
            holder.title.setText(mContext.getResources().getString(R.string.ic_taobao)+bean.getName());
        } else {
            holder.sourceName.setText("拼多多");
            holder.price.setText("");
            holder.title.setTTF(mContext);
            holder.title.setText(mContext.getResources().getString(R.string.ic_pdd)+bean.getName());
        }

        // Color the leading source icon glyph red
        SpannableString spannableString = new SpannableString(holder.title.getText());

        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The range 0 to 1 covers one UTF-16 char, so it lines up with the glyph only when that
        // string resource is a single char.
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.title.setText(spannableString);


        // The shop line is built the same way, a glyph resource before the shop name, but keeps
        // its default color.
        holder.shop.setText(mContext.getResources().getString(R.string.ic_shop) + bean.getShop());

        // Every branch sets the badge's visibility because a recycled holder may still show it
        // from its previous bind. For coupon listings it is hidden for beans of the "优惠" type or
        // with a zero amount; otherwise the amount is cast to int, truncating toward zero, so 20.9
        // shows "20元券".
        if (ACTION_COUPON.equals(actionType)) {
            if ("优惠".equals(bean.getType()) || bean.getAmount() == 0) {
                holder.couponMoney.setVisibility(View.GONE);
            } else {
                holder.couponMoney.setVisibility(View.VISIBLE);
                holder.couponMoney.setText(String.format("%s元券", (int) bean.getAmount()));
            }

        } else if (ACTION_POSTAGE.equals(actionType)) {
            holder.couponMoney.setVisibility(View.GONE);
        } else {
            holder.couponMoney.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontIconView title;
        ImageView icon;

        TextView prePrice;
        TextView monthlySales;
        TextView couponMoney;
        FontIconView shop;
        TextView price;
        TextView sourceName;

        ImageView sourceIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder is its own click handler, registered once at creation rather than on each
            // bind.
            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);

            prePrice = itemView.findViewById(R.id.pre_price);
            monthlySales = itemView.findViewById(R.id.monthly_sales);
            couponMoney = itemView.findViewById(R.id.coupon_money);
            price = itemView.findViewById(R.id.tv_price);
            sourceName = itemView.findViewById(R.id.sourceName);
            shop = itemView.findViewById(R.id.tv_shop);
            sourceIcon = itemView.findViewById(R.id.sourceIcon);
        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, so it can be set or cleared after rows exist;
            // the position is -1 if the row is being removed.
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

/*
 * Shows fund details as one flat list that mixes header rows and detail rows, each FundDetailBean
 * choosing its own row kind through getItemType. getItemViewType hands that value to RecyclerView,
 * onCreateViewHolder inflates item_time for header rows or item_fund_detail for detail rows, and
 * onBindViewHolder branches on the holder's view type to fill the matching fields. Only detail
 * rows react to clicks, through the optional listener.
 */
package com.fenrator.unicorn.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.FundDetailBean;

import java.util.List;
import java.util.Locale;

public class FundDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values that getItemType on each bean must return; they double as RecyclerView view types,
     * and onCreateViewHolder builds a holder only for these two.
     */
    public static final int ITEM_VIEW_TYPE_GROUP = 1;
    public static final int ITEM_VIEW_TYPE_CHILD = 2;

    private List<FundDetailBean> list;
    private OnItemClickListener mOnItemClickListener;

    public FundDetailsAdapter(List<FundDetailBean> list){
        this.list = list;
    }


    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data, so reordering or inserting beans changes which layout
        // each position gets.
        return list.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view ;
        if(ITEM_VIEW_TYPE_GROUP == viewType){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time,parent,false);
            holder = new GroupViewHolder(view);
        }else if(ITEM_VIEW_TYPE_CHILD == viewType){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fund_detail,parent,false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FundDetailBean bean = list.get(position);
        // Branching on the holder's own view type, set by RecyclerView from getItemViewType when
        // the holder was created, keeps each cast below matched to the holder class.
        int viewType = holder.getItemViewType();
        // Detail rows print money with two decimals (5 gives "5.00") and color it with
        // Color.parseColor of the bean's color string, which accepts forms like "#RRGGBB" and
        // throws IllegalArgumentException on an unrecognized one.
        if(ITEM_VIEW_TYPE_GROUP == viewType){
            ((GroupViewHolder)holder).title.setText(bean.getTitle());
        }else if(ITEM_VIEW_TYPE_CHILD == viewType){
            ((ChildViewHolder)holder).title.setText(bean.getTitle());
            ((ChildViewHolder)holder).money.setText(String.format(Locale.SIMPLIFIED_CHINESE,"%2.2f",bean.getMoney()));
            ((ChildViewHolder)holder).time.setText(bean.getTime());
            ((ChildViewHolder)holder).money.setTextColor(Color.parseColor(bean.getMoneyColor()));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Header row holding only a title; it registers no click handler, so header taps are ignored.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        private GroupViewHolder(View itemView) {
            super(itemView);
            title= itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Detail row with title, time and money; the only row kind that forwards clicks.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        TextView time;
        TextView money;

        private ChildViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title= itemView.findViewById(R.id.tv_title);
            money = itemView.findViewById(R.id.tv_money);
            time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    /**
     * Callback given the tapped detail view and its adapter position, -1 if the row is being
     * removed.
     */
    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
}

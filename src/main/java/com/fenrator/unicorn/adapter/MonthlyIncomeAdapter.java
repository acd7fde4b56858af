/*
 * Shows a flat list of income entries that mixes header rows and detail rows; each bean's
 * getItemType picks the kind of row. getItemViewType passes that value to RecyclerView.
 * onCreateViewHolder inflates item_time for a group row or item_monthly_income for a child row,
 * and onBindViewHolder fills the matching fields. Group rows show only a title. Child rows show a
 * title and an amount, and only child rows forward taps, with the tapped view and its adapter
 * position.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.MonthlyIncomeBean;

import java.util.List;

public class MonthlyIncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemType must return one of these two values; they select both the layout and the holder
     * class.
     */
    public static final int ITEM_VIEW_TYPE_GROUP = 1;
    public static final int ITEM_VIEW_TYPE_CHILD = 2;

    private OnItemClickListener mOnItemClickListener;
    private List<MonthlyIncomeBean> list;

    public MonthlyIncomeAdapter(List<MonthlyIncomeBean> list){
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null when viewType matches neither constant, so every bean must report 1 or 2.
        RecyclerView.ViewHolder holder = null;
        if(ITEM_VIEW_TYPE_GROUP == viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
            holder = new GroupViewHolder(view);
        }else if(ITEM_VIEW_TYPE_CHILD == viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_monthly_income, parent, false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean is read by position, while the row kind comes from the holder; both come from
        // the same list entry at bind time.
        MonthlyIncomeBean bean = list.get(position);
        // Branch on the holder's type, so the casts below match the class built in
        // onCreateViewHolder.
        int viewType = holder.getItemViewType();
        if(ITEM_VIEW_TYPE_GROUP == viewType){
            ((GroupViewHolder)holder).title.setText(bean.getTitle());
        }else if(ITEM_VIEW_TYPE_CHILD == viewType){
            ((ChildViewHolder)holder).title.setText(bean.getTitle());
            ((ChildViewHolder)holder).money.setText(bean.getMoney());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * A null listener makes child taps do nothing, since onClick checks for null first.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int pos);
    }

    class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView money;

        private ChildViewHolder(View itemView) {
            super(itemView);
            // Child rows register as their own click listener; GroupViewHolder registers none, so
            // header taps reach no callback.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
            money = itemView.findViewById(R.id.tv_money);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at tap time, so it reflects the list as it is now.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        TextView title;

        private GroupViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}

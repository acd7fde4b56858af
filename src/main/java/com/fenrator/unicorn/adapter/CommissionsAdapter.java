/*
 * Shows a list of commission entries in a RecyclerView, one item_commissions row per
 * CommissionBean, filled with its level and percentage. The adapter keeps the caller's list
 * reference and reads it on every bind and count, so the caller must call a notify method after
 * changing that list. Row clicks go from each ViewHolder to the one listener set through
 * setOnItemClickListener, if any.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.CommissionBean;

import java.util.List;

public class CommissionsAdapter extends RecyclerView.Adapter<CommissionsAdapter.ViewHolder>{

    private List<CommissionBean> list;

    /**
     * Package-private and null until set; each ViewHolder reads it at click time, so a listener
     * set after rows exist still receives their clicks.
     */
    OnItemClickListener mOnItemClickListener;

    public CommissionsAdapter(List<CommissionBean> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commissions,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommissionBean bean = list.get(position);
        holder.title.setText(bean.getLevel());
        holder.percentage.setText(bean.getPercentage());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        TextView percentage;

        private ViewHolder(View itemView) {
            super(itemView);
            // The holder handles its own clicks so it can report getAdapterPosition at click time,
            // which is -1 (NO_POSITION) while the item is being removed.
            itemView.setOnClickListener(this);
            title= itemView.findViewById(R.id.title);
            percentage = itemView.findViewById(R.id.percentage);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener){
        mOnItemClickListener = listener;
    }
}

/*
 * Lists RegionBean names, each with an apply button that is enabled only when isApply is true. One
 * onClick in the holder serves both the row and the button and tells them apart by view id. A row
 * tap calls onItemSelected and a button tap calls onApply, each with the current adapter position
 * and its bean. A listener must be set before the user taps, because onClick calls it directly.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.RegionBean;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<RegionBean> list;

    public RegionAdapter(List<RegionBean> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RegionBean bean = list.get(position);
        holder.title.setText(bean.getName());

        // Both branches set clickable, enabled and background, so a recycled row always reflects
        // its current bean rather than the one it showed before.
        if (bean.isApply()) {
            holder.btnApply.setClickable(true);
            holder.btnApply.setEnabled(true);
            holder.btnApply.setBackgroundResource(R.drawable.btn_selector_9);
        } else {
            holder.btnApply.setClickable(false);
            holder.btnApply.setEnabled(false);
            holder.btnApply.setBackgroundResource(R.drawable.btn_selector_10);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Must be given a listener before any row or button is tapped.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemSelected(int position, RegionBean bean);
        public void onApply(int position, RegionBean bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        Button btnApply;

        private ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
            btnApply = itemView.findViewById(R.id.btn_apply);
            // The button handles its own tap, so pressing it runs only the onApply branch and not
            // the row's selection.
            btnApply.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the bean passed matches the list as it is now.
            if (v.getId() == R.id.btn_apply) {
                mOnItemClickListener.onApply(getAdapterPosition(), list.get(getAdapterPosition()));
            } else {
                mOnItemClickListener.onItemSelected(getAdapterPosition(), list.get(getAdapterPosition()));
            }
        }
    }
}

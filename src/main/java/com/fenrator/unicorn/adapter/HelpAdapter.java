/*
 * Binds a list of HelpBean titles into item_help rows and reports row taps by adapter position to
 * an optional listener. The adapter keeps the caller's list itself, so a change to that list shows
 * only after the caller notifies the adapter.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.HelpBean;

import java.util.List;

/**
 * Shows one HelpBean per row of item_help: its title. The whole row is the click target.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    private List<HelpBean> list;

    private OnItemClickListener mOnItemClickListener;

    public HelpAdapter(List<HelpBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        private ViewHolder(View itemView) {
            super(itemView);
            // The click handler is attached once per created row, not on every bind, because a
            // recycled holder keeps it.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void onClick(View v) {
            // The listener is read when the tap happens, so it can be set or cleared at any time;
            // with none set, taps do nothing.
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, and that value is passed on unchanged.
                mOnItemClickListener.onItemSelected(getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemSelected(int position);
    }
}

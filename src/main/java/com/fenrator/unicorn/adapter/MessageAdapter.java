/*
 * Binds a list of MessageBean titles and times into item_message rows and reports row taps to an
 * optional listener with the tapped row view and its adapter position. The list is held by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.MessageBean;

import java.util.List;

/**
 * Shows one MessageBean per row of item_message: its title and its time. The whole row is the
 * click target.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<MessageBean> list;

    private OnItemClickListener mOnItemClickListener;

    public MessageAdapter(List<MessageBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // Both texts are set on every bind, so a recycled row never shows a previous message's
        // values.
        holder.time.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView time;

        private ViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder; recycled holders keep it across binds.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so it may be replaced or set to null later; a null
            // listener means taps are ignored.
            if (mOnItemClickListener != null) {
                // v is the whole row; getAdapterPosition can be RecyclerView.NO_POSITION (-1)
                // during removal or layout and is passed on as is.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

/*
 * Shows cached history strings newest first, each row with the text and a delete icon. Taps on the
 * text and on the icon go to separate listener methods, both given the display position.
 * updateData and clear replace or drop the list the same way as in the other adapters, with zero
 * rows while it is null.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;

import java.util.List;

/**
 * Description: 缓存记录
 */

public class CacheHistoryAdapter extends RecyclerView.Adapter<CacheHistoryAdapter.ViewHolder> {

    private Context context;
    private List<String> list;

    private OnItemSelectedListener mOnItemSelectedListener;

    public CacheHistoryAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void updateData(List<String> list) {
        clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear() {
        this.list = null;
    }

    @Override
    public CacheHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CacheHistoryAdapter.ViewHolder holder, int position) {
        // The list is shown reversed, last element first. For example, with [a, b, c], position 0
        // shows index 3 - 0 - 1 = 2, which is "c". Positions passed to the listener are display
        // positions; the matching list index is size - 1 - position.
        holder.historyInfo.setText(list.get(list.size() - position - 1));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView historyInfo;
        private ImageView delete;

        private ViewHolder(View itemView) {
            super(itemView);
            historyInfo = itemView.findViewById(R.id.history_info);
            delete = itemView.findViewById(R.id.iv_delete);
            // Only the text and the delete icon take taps, each routed by its view id below; the
            // rest of the row does not.
            historyInfo.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id chooses select or delete; the listener must be set first, as
            // it is called without a null check.
            switch (v.getId()) {
                case R.id.history_info:
                    mOnItemSelectedListener.onItemSelected(getAdapterPosition());
                    break;
                case R.id.iv_delete:
                    mOnItemSelectedListener.onItemDelete(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
        void onItemDelete(int position);
    }
}

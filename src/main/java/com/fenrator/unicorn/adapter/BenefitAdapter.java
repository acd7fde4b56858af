/*
 * Shows benefit menu icons as image rows loaded with Glide, each image forced to the width given
 * to the constructor, and passes image taps to a listener by position. updateData swaps in a new
 * list and refreshes the view; after clear the list is null and getItemCount reports zero.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.MenuBean;

import java.util.List;

/**
 * 权益
 */

public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.ViewHolder> {

    private OnItemSelectedListener mOnItemSelectedListener;
    private List<MenuBean> list;
    private Context context;
    /**
     * Pixel width set on every image's layout params when a holder is created.
     */
    private int width;

    public BenefitAdapter(List<MenuBean> list, Context context, int width) {
        this.list = list;
        this.context = context;
        this.width = width;
    }

    public void updateData(List<MenuBean> list) {
        // A null argument leaves the adapter empty, since getItemCount treats a null list as zero
        // rows.
        clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify the RecyclerView by itself; updateData does so after assigning the new
        // list.
        this.list = null;
    }

    @Override
    public BenefitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_img_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitAdapter.ViewHolder holder, int position) {
        // Glide is bound to the context given to the constructor, not to the row view.
        GlideApp.with(context).load(list.get(position).getIcon()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img;

        private ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            // The width is set once per holder when it is created, so recycled holders keep it;
            // the height stays as the layout defines it.
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.width = width;
            img.setLayoutParams(layoutParams);
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so one must be set before images are
            // tapped.
            mOnItemSelectedListener.onItemSelected(getAdapterPosition());
        }
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}

/*
 * Renders a goods description as a vertical run of blocks, each GoodsDescBean becoming either an
 * HTML text paragraph or an image inside the same item_goodsdesc row. A bean with empty text is
 * treated as an image block and loaded through GlideApp with the constructor's context; otherwise
 * its text is parsed as HTML. update swaps in a new list and redraws every row.
 */
package com.fenrator.unicorn.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.GoodsDescBean;

import java.util.List;

public class GoodsDescAdapter extends  RecyclerView.Adapter<GoodsDescAdapter.ViewHolder>{

    private List<GoodsDescBean> list;
    private Context mContext;

    public GoodsDescAdapter(Context context, List<GoodsDescBean> list) {
        this.list = list;
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goodsdesc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GoodsDescBean bean = list.get(position);

        // TextUtils.isEmpty is true for null or "", so a bean without text always takes the image
        // path, even when its image URL is missing.
        if(TextUtils.isEmpty(bean.getTxt())){
            // Both views are toggled in each branch because one holder can be recycled between a
            // text block and an image block.
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Log.e("GoodsDescAdapter", "onBindViewHolder: ");
            GlideApp.with(mContext).load(bean.getImageUrl()).into(holder.imageView);
        }else{

            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            // Html.fromHtml with a flags argument exists only from API 24 (N); older devices get
            // the single-argument form. Compact mode separates block elements with single line
            // breaks.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                holder.textView.setText(Html.fromHtml(bean.getTxt(),Html.FROM_HTML_MODE_COMPACT));
            }else{
                holder.textView.setText(Html.fromHtml(bean.getTxt()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list by reference, then notifyDataSetChanged rebinds every row since no
     * per-item change is worked out.
     */
    public   void update(List<GoodsDescBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class  ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        private ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_goodsDesc_txt);
            imageView = itemView.findViewById(R.id.tv_goodsDesc_img);

        }
    }
}

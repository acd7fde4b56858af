/*
 * Binds MemberBean records to rows that show a name, a time, a purchase count, a head count and an
 * avatar, and passes row taps to an optional listener. Each ViewHolder registers itself as the
 * click listener of its row when it is built. On a tap it looks up the bean at the current adapter
 * position. The adapter keeps the list it is given and reads its size and items on every bind.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.MemberBean;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<MemberBean> list;

    public MemberAdapter(List<MemberBean> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberBean bean = list.get(position);
        // A nick with text wins; a null or empty nick falls back to the title.
        if(TextUtils.isEmpty(bean.getNick())){
            holder.title.setText(bean.getTitle());
        }else{
            holder.title.setText(bean.getNick());
        }
        holder.time.setText(bean.getTime());
        // %s turns whatever getNum returns into text after the label.
        holder.num.setText(String.format("购：%s", bean.getNum()));
        holder.childNum.setText(String.format("人数：%s", bean.getChildNum()));
        // Both branches set the icon, so a recycled row never keeps the previous member's avatar.
        // The default icon covers both a missing URL and a failed Glide load.
        if(!TextUtils.isEmpty(bean.getPhoto())){
            GlideApp.with(holder.itemView)
                    .load(bean.getPhoto())
                    .error(R.mipmap.ic_user_default)
                    .into(holder.icon);
        }else{
            holder.icon.setImageResource(R.mipmap.ic_user_default);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Passing null stops click forwarding, because onClick checks for null.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, MemberBean bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView time;
        TextView num;
        TextView childNum;
        ImageView icon;

        private ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            num = itemView.findViewById(R.id.tv_num);
            icon = itemView.findViewById(R.id.iv_icon);
            childNum = itemView.findViewById(R.id.tv_childNum);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at tap time, so the bean matches the list as it is now
                // rather than as it was at bind time.
                mOnItemClickListener.onItemClick(getAdapterPosition(), list.get(getAdapterPosition()));
            }
        }
    }
}

/*
 * Shows each MemberRank's remark next to a status that reads 已加盟 or 未加盟 depending on isIspaid. The
 * status is drawn in #333333 when paid and #FF4081 when not. Rows register no click handling. The
 * adapter keeps the list it is given and indexes it directly on every bind.
 */
package com.fenrator.unicorn.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.model.MemberRank;

import java.util.List;

public class MemberRankAdapter extends RecyclerView.Adapter<MemberRankAdapter.ViewHolder> {

    private List<MemberRank> list;

    public MemberRankAdapter(List<MemberRank> list){
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberRank bean = list.get(position);
        // The remark is the only text field taken from the bean besides the paid flag.
        holder.rankName.setText(bean.getRemark());

        holder.rankStatus.setText(bean.isIspaid() ? "已加盟" : "未加盟");
        // Both branches set the text colour, so a recycled row never keeps the other state's.
        if(bean.isIspaid()){
            holder.rankStatus.setText("已加盟");
            holder.rankStatus.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.rankStatus.setText("未加盟");
            holder.rankStatus.setTextColor(Color.parseColor("#FF4081"));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView rankName;
        TextView rankStatus;

        private ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused each time the holder is bound.
            rankName = itemView.findViewById(R.id.rankName);
            rankStatus = itemView.findViewById(R.id.rankStatus);
        }
    }
}

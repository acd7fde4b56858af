/*
 * Renders the members of one BusinessTeamBean as item_business_team rows with nickname, name,
 * time, avatar and two counters. The bean's team list is read anew on every bind and count, so
 * changing that list and notifying the adapter updates the rows. agentType picks the counters: 0
 * shows agent and vacancy counts, 1 shows partner and valid-member counts, 2 shows only valid
 * members. Taps pass the member object itself, not its position, to the listener.
 */
package com.fenrator.unicorn.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.global.GlideApp;
import com.fenrator.unicorn.model.BusinessTeamBean;

import java.util.List;

public class BusinessTeamAdapter extends RecyclerView.Adapter<BusinessTeamAdapter.ViewHolder> {

    private static final String TAG = "BusinessTeamAdapter";

    private OnItemClickListener mOnItemClickListener;
    private BusinessTeamBean teamBean;
    /**
     * Only 0, 1 and 2 are handled; for any other value bind sets neither counter text.
     */
    private int agentType;

    public BusinessTeamAdapter(BusinessTeamBean teamBean, int agentType) {
        this.teamBean = teamBean;
        this.agentType = agentType;
    }

    @Override
    public BusinessTeamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        // Bind is reached only for positions below getItemCount, which is zero when the team list
        // is null.
        List<BusinessTeamBean.TeamlistBean> list = teamBean.getTeamlist();
        holder.nick.setText(list.get(position).getNick());
        holder.role.setText(list.get(position).getName());
        holder.time.setText(list.get(position).getDtt());
        // Avatar through Glide with the default image on error; an empty URL sets the default
        // directly, which also clears a recycled row.
        if (!TextUtils.isEmpty(list.get(position).getPhotourl())) {
            GlideApp.with(holder.itemView)
                    .load(list.get(position).getPhotourl())
                    .error(R.mipmap.ic_user_default)
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.ic_user_default);
        }
        if (agentType == 0) {
            // Values go in through %s, so each count is printed in its string form, e.g. 3 gives
            // the label followed by "3".
            holder.num1.setText(String.format("代理：%s", list.get(position).getAgentnum()));
            holder.num2.setText(String.format("空缺：%s", list.get(position).getVacancynum()));
        } else if (1 == agentType) {
            holder.num1.setText(String.format("合伙人：%s", list.get(position).getPartnernum()));
            holder.num2.setText(String.format("有效会员：%s", list.get(position).getMembernum()));
        } else if (2 == agentType) {
            // num1 is emptied so that only the valid-member count shows for this type.
            holder.num1.setText("");
            holder.num2.setText(String.format("有效会员：%s", list.get(position).getMembernum()));
        }
    }

    @Override
    public int getItemCount() {
        // A null team list gives zero rows instead of a NullPointerException.
        return teamBean.getTeamlist() == null ? 0: teamBean.getTeamlist().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nick;
        TextView role;
        ImageView icon;
        TextView time;
        TextView num1;
        TextView num2;

        private ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nick = itemView.findViewById(R.id.tv_nick);
            role = itemView.findViewById(R.id.tv_role);
            icon = itemView.findViewById(R.id.iv_icon);
            time = itemView.findViewById(R.id.tv_time);
            num1 = itemView.findViewById(R.id.tv_num1);
            num2 = itemView.findViewById(R.id.tv_num2);
        }

        @Override
        public void onClick(View view) {
            // Looks up the member at the row's current position in the bean's list at tap time.
            // The listener must be set first, as it is called without a null check.
            mOnItemClickListener.onItemClick(teamBean.getTeamlist().get(getAdapterPosition()));
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BusinessTeamBean.TeamlistBean team);
    }
}

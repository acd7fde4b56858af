/*
 * Binds a list of AccountBean entries to item_account rows showing nickname, role, avatar and a
 * selection mark, and passes row taps to an OnItemSelectedListener by adapter position. The list
 * is kept by reference, so the owner changes it and then notifies the adapter.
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
import com.fenrator.unicorn.model.AccountBean;
import com.fenrator.unicorn.util.StringUtils;

import java.util.List;

/**
 * 账户信息
 */

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Kept by reference, not copied: the caller's later changes show after a notify.
     */
    private List<AccountBean> list;

    public AccountAdapter(List<AccountBean> list) {
        this.list = list;
    }

    @Override
    public AccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountAdapter.ViewHolder holder, int position) {
        AccountBean accountBean = list.get(position);
        holder.nick.setText(accountBean.getNick());
        // The nickname shown is the one returned by StringUtils.hideKeyword with argument 5.
        holder.nick.setText(StringUtils.hideKeyword(accountBean.getNick(), 5));
        holder.role.setText(accountBean.getRole());
        // INVISIBLE rather than GONE keeps the mark's space in the row, so the layout does not
        // shift between selected and unselected rows.
        if (accountBean.isSelected()) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.INVISIBLE);
        }
        // Glide loads the avatar only for a non-empty URL, and falls back to the default image on
        // a load error. The else branch also resets a recycled row that may still hold another
        // account's avatar.
        if (!TextUtils.isEmpty(accountBean.getIcon())) {
            GlideApp.with(holder.itemView)
                    .load(accountBean.getIcon())
                    .error(R.mipmap.ic_user_default)
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.ic_user_default);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nick;
        TextView role;
        ImageView icon;
        ImageView status;

        private ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
            nick = itemView.findViewById(R.id.tv_nick);
            role = itemView.findViewById(R.id.tv_role);
            icon = itemView.findViewById(R.id.iv_icon);
            status = itemView.findViewById(R.id.iv_status);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position. The listener is called without
            // a null check, so one must be set before rows are tapped.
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

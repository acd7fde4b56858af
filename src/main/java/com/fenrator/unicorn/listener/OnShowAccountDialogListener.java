/*
 * Single-method callback that receives a list of AccountBean entries.
 */
package com.fenrator.unicorn.listener;

import com.fenrator.unicorn.model.AccountBean;

import java.util.List;

public interface OnShowAccountDialogListener {
    void onShow(List<AccountBean> data);
}

/*
 * Shows the signed-in user's deposits as a list under a count header, loading them from the
 * "DepositList" action each time the screen resumes or the user pulls to refresh. onCreate builds
 * the toolbar, views and adapter and shows a loading dialog. The first onResume then sends the
 * request. Its callback dismisses the dialog, stops the refresh spinner, refills the shared list
 * in place and switches between the list and the empty view. Tapping a row opens the details
 * screen with that row's type code, gid and state.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.DepositAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.DepositBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDepositActivity extends AppCompatActivity {
    private static final String TAG = "MyDepositActivity";

    private Context mContext;
    private RecyclerView recyclerView;
    private TextView tvTotal;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter always reads the same object that loadData fills.
     */
    private List<DepositBean> mList;
    private DepositAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);

        // Must run before initRecyclerView and LoadingDialog.show, because it sets mContext, which
        // both use.
        initial();

        tvTotal = (TextView) findViewById(R.id.tv_total);
        swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first empties the screen while the request is in flight; the loadData
                // callback fills the list again.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        // Creates mList and the adapter, which the refresh listener and loadData both dereference,
        // so this has to happen before the first onResume.
        initRecyclerView();
        // The dialog stays up until a loadData callback dismisses it; that first request starts in
        // onResume, which runs after onCreate.
        LoadingDialog.show(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate also reloads the list whenever the screen comes back
        // to the front, for example after the details screen closes.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so any menu selection counts as handled; only the home
        // arrow closes the screen.
        return true;
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的保证金");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DepositAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DepositAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                Intent intent = new Intent(mContext, DepositDetailsActivity.class);
                // partner deposits open with type 1, all others with type 3
                if (mList.get(position).getType().contains("合作人")) {
                    intent.putExtra("type", 1);
                } else {
                    intent.putExtra("type", 3);
                }

                // Besides the type code, the details screen gets the row's gid and state, read
                // from the same bean.
                intent.putExtra("gid", mList.get(position).getGid());
                intent.putExtra("state", mList.get(position).getState());
                startActivity(intent);
            }
        });

    }

    /**
     * true shows the list and hides the empty view, false does the reverse; posting through
     * runOnUiThread lets it be called from any thread.
     */
    private void updateUI(final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadData() {
        ParameterFactory params = new ParameterFactory(User.session, "DepositList");
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                LoadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson result = response.body();
                        // Rows are replaced only when the body exists and both isSuccess and isH
                        // are true. Otherwise a toast shows the server message, or a generic
                        // network text when the body is null, and the list is left as it is.
                        if (result != null && result.isSuccess() && result.isH()) {
                            mList.clear();
                            mList.addAll(DepositBean.arrayFromData(result.getDataJson()));
                            adapter.notifyDataSetChanged();
                            // The header counts what was actually parsed; for example, three beans
                            // give a count of 3 in the text.
                            tvTotal.setText(String.format("您有%s笔保证金", mList.size()));
                            if (mList.size() > 0) {
                                updateUI(true);
                            } else {
                                updateUI(false);
                            }
                        } else {
                            ToastUtils.showCenter(null != result ? result.getMsg() : "网络异常");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or view updates is caught here, so a malformed
                    // payload ends in a toast and not a crash.
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // Transport failures also dismiss the dialog and stop the spinner, so neither
                // keeps running after a failed request.
                LoadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

}

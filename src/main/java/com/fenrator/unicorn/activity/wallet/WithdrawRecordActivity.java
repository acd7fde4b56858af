/*
 * Shows a paged list of withdrawal records requested from the server action "ExtractList", ten
 * rows per page. onCreate sets up the toolbar and list, shows a loading dialog and asks for the
 * first page. Pull-to-refresh resets the paging counters and the list, then loads again. Scrolling
 * to the last row loads the next page while pages remain. loadData's callback shares nextPage,
 * currentPage, countPage and mList with the scroll listener: each non-empty reply appends its rows
 * and sets the next page from the page number the server reports, and updateUI switches between
 * the list and the empty text.
 */
package com.fenrator.unicorn.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.WithdrawRecordAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.customview.RecyclerViewDivider;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.WithdrawRecordBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 提现记录
 */

public class WithdrawRecordActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawRecordActivity";
    private Context mContext;

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;

    WithdrawRecordAdapter adapter;
    List<WithdrawRecordBean> mList;

    /**
     * nextPage is the page number sent with the next request. currentPage and countPage are copied
     * from the last non-empty reply, and scroll paging goes on only while currentPage < countPage,
     * so their starting 0/0 blocks scroll loads until a first page arrives.
     */
    private int nextPage = 1;
    private int currentPage = 0;
    private int countPage = 0;
    /**
     * Position of the last visible row, updated in onScrolled and read when scrolling stops.
     */
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        // Runs before the views are looked up because it sets mContext, which initRecyclerView
        // needs for the layout manager and the divider.
        initial();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initRecyclerView();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 and emptying the list makes a refresh replace the rows
                // instead of appending to them; the notify keeps the adapter in step with the
                // emptied list.
                nextPage = 1;
                currentPage = 0;
                countPage = 0;
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        // The loading dialog is shown only for this first load; both callback paths dismiss it.
        LoadingDialog.show(mContext);
        loadData();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("提现记录");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initRecyclerView() {
        // The adapter gets this same list object, so loadData appends to mList and notifies rather
        // than handing over a new list.
        mList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new WithdrawRecordAdapter(mList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when all four hold: scrolling has stopped, the last row is
                // visible (e.g. lastVisibleItem 9 with 10 items), currentPage < countPage, and no
                // load is running. A running load is marked by the refresh spinner, which stops
                // duplicate requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 1) == adapter.getItemCount() &&
                        currentPage < countPage &&
                        !swipeRefresh.isRefreshing()) {
                    // Turning the spinner on also marks a load as running for the check above.
                    swipeRefresh.setRefreshing(true);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void updateUI(final boolean showList) {
        // Posted with runOnUiThread so the view changes run on the main thread whichever thread
        // calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showList) {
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
        ParameterFactory parameter = new ParameterFactory(User.session, "ExtractList");
        parameter.putParam("pageSize", 10);
        parameter.putParam("currentPage", nextPage);
        parameter.putParam("type", null);

        // enqueue sends the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread.
        Api.getApiService().doPostApp(parameter.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Every reply first stops the spinner and dismisses the dialog, so even a failed
                // or unreadable reply lets scroll paging run again.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson result = response.body();
                        Log.d(TAG, "请求返回  " + result.toJsonString(result));
                        if (result.isSuccess()) {
                            DataJson dataJson = DataJson.objectFromData(result.getDataJson());
                            // Only a non-empty page changes the paging state. For example, a reply
                            // for page 2 of 5 sets nextPage to 3, and scroll loading continues
                            // because 2 < 5.
                            if (dataJson.getLength() > 0) {
                                updateUI(true);
                                currentPage = dataJson.getCurrentPage();
                                countPage = dataJson.getCountPage();
                                nextPage = currentPage + 1;
                                mList.addAll(WithdrawRecordBean.arrayFromData(dataJson.getDataJson()));
                                adapter.notifyDataSetChanged();
                            } else if (dataJson.getCurrentPage() <= 1) {
                                updateUI(false);
                            }
                        } else {
                            // When the server reports failure, the list stays visible if earlier
                            // pages loaded, otherwise the empty text shows, and the server's
                            // message is toasted.
                            updateUI(!mList.isEmpty());
                            ToastUtils.showCenter(result.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a null body, is logged and
                    // shown as a general error toast instead of ending the activity.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // A transport failure only clears the loading indicators and toasts; the list and
                // paging counters stay as they were, so a later scroll or refresh can retry.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initial closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Lists one account's orders ten per page under four status tabs, loading more as the user scrolls
 * to the end. onCreate builds the tabs and the refresh listener, then initRecyclerView attaches
 * the adapter over the shared mList and starts the first loadData. Tab changes and pull-to-refresh
 * both reset the page counters and clear mList before reloading page 1. loadData appends each page
 * and records currentPage and countPage from the reply. Every request is numbered through
 * listRequest, so a slower, older reply cannot mix another tab's rows into the list.
 */
package com.fenrator.unicorn.activity.team;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.fenrator.unicorn.adapter.ChildOrderAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.ChildOrderBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildOrderActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    private Context mContext;

    /**
     * Tab titles in tab order; onTabSelected maps position 0 to an empty orderstate and positions
     * 1 to 3 to "1" to "3".
     */
    private List<String> titles = Arrays.asList("全部", "已付款", "已结算", "已退款");
    List<ChildOrderBean> mList;
    ChildOrderAdapter adapter;

    public static final String PARAM_ACCOUNT = "account";
    public static final String PARAM_NICK = "nick";

    /**
     * Paging state: nextPage is the page loadData asks for, currentPage and countPage come from
     * the last non-empty reply and gate further loads, and lastVisibleItem is tracked while
     * scrolling.
     */
    private int nextPage = 1;
    private int currentPage = 0;
    private int countPage = 0;
    private int lastVisibleItem = 0;

    private String account;
    private static final String TAG = "ChildOrderActivity";
    /**
     * Sent as orderstate on every request; onTabSelected sets it before reloading.
     */
    private String orderState = "";
    // Numbers the list requests: only the latest one's reply is shown.
    private int listRequest = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initial();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (String item : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(item));
        }
        // The listener is added only after the tabs exist, so any selection made while adding them
        // fires no load; the first load comes from initRecyclerView instead.
        tabLayout.addOnTabSelectedListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextPage = 1;
                countPage = 0;
                currentPage = 0;
                lastVisibleItem = 0;
                // Emptying the shared list and resetting to page 1 before loadData; because
                // loadData takes a new request number, a page still loading for the old state is
                // discarded when it returns.
                mList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        // Creates mList and adapter, which the refresh listener uses; a pull can only happen after
        // onCreate has returned.
        initRecyclerView();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        account = getIntent().getStringExtra(PARAM_ACCOUNT);
        toolbar.setTitle(getIntent().getStringExtra(PARAM_NICK) + "的订单");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    void initRecyclerView() {
        mList = new ArrayList<>();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChildOrderAdapter(mList, mContext);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last row visible, more
                // pages remain and no load is showing the spinner. Example: with 20 rows,
                // currentPage 2 and countPage 3, a last visible position of 19 gives 19 + 1 == 20,
                // so page 3 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && currentPage < countPage
                        && !swipeRefresh.isRefreshing()) {
                    // Turning the spinner on before loading makes the isRefreshing check block a
                    // second request until a reply clears it.
                    swipeRefresh.setRefreshing(true);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll, so the idle check sees the position where scrolling
                // stopped.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // The dialog covers only the first load; onResponse and onFailure both dismiss it.
        LoadingDialog.show(mContext);
        loadData();
    }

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
        ParameterFactory params = new ParameterFactory(User.session, "EstimateOrderList");
        params.putParam("pageSize", 10);
        params.putParam("currentPage", nextPage);
        params.putParam("account", account);
        params.putParam("orderstate", orderState);
        // Each call takes a new number, and its callback keeps it for comparison. Example: tab 1
        // sends request 3, then the user picks tab 2, which sends request 4; when reply 3 arrives,
        // 3 != 4 and it is ignored, leaving the spinner for reply 4 to clear.
        final int request = ++listRequest;
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // A reply overtaken by a later request (another tab or page 1) is dropped.
                if (request != listRequest) return;
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            // A non-empty page appends its rows and moves the counters on: a reply
                            // with currentPage 2 and countPage 5 sets nextPage to 3.
                            if (data.getLength() > 0) {
                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                nextPage = currentPage + 1;
                                mList.addAll(ChildOrderBean.arrayFromData(data.getDataJson()));
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty reply shows the empty view only for the first page, so
                                // an empty later page keeps the rows already listed; the counters
                                // stay unchanged.
                                if (data.getCurrentPage() <= 1) {
                                    updateUI(false);
                                }
                            }
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // A null body or a parsing error lands here and becomes a generic toast.
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // A failed request leaves the list and the page counters as they were, so
                // scrolling or pulling again asks for the same page.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                ToastUtils.showCenter("网络异常，请重试");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Same reset as pull-to-refresh plus showing the spinner, so each tab starts from page 1
        // with an empty list; every branch sets orderState before calling loadData.
        swipeRefresh.setRefreshing(true);
        nextPage = 1;
        countPage = 0;
        currentPage = 0;
        lastVisibleItem = 0;
        mList.clear();
        adapter.notifyDataSetChanged();
        switch (tab.getPosition()) {
            case 0:
                orderState = "";
                //加载数据方法写在此处
                loadData();
                break;
            case 1:
                orderState = "1";
                loadData();
                break;
            case 2:
                orderState = "2";
                loadData();
                break;
            case 3:
                orderState = "3";
                loadData();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the current tab does not reload; pull-to-refresh does.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

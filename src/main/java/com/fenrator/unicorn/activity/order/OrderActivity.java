/*
 * Lists the user's orders of one type in pages, with tabs that filter by state. onCreate sets up
 * the toolbar, the tabs, pull-to-refresh and the list. loadData fetches the page in nextPage and
 * appends it, while currentPage and countPage decide whether scrolling to the end asks for more. A
 * pull or a tab change clears the list with reset and starts again from page 1. The refreshing
 * flag of swipeRefresh doubles as the guard against a second load while one is running.
 */
package com.fenrator.unicorn.activity.order;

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

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.fenrator.unicorn.R;
import com.fenrator.unicorn.adapter.OrderAdapter;
import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.model.OrderBean;
import com.fenrator.unicorn.tool.LoadingDialog;
import com.fenrator.unicorn.tool.StatusBarCompat;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的订单: the user's own orders of one kind (extra action: 淘宝订单, 京券订单, 商城订单 or 拼团订单, sent as type 1 to 4),
 * in pages of 10, with the tabs 全部/已付款/已结算/已退款 (orderstate "", "1", "2", "3").
 */
public class OrderActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private static final String TAG = "OrderActivity";
    public static final String PARAM_ACTION = "action";
    /**
     * The position in this list plus one is the type sent to the server.
     */
    private static final List<String> ACTIONS = Arrays.asList("淘宝订单", "京券订单", "商城订单", "拼团订单");

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    RecyclerView recyclerView;
    private Context mContext;

    private List<String> titles = Arrays.asList("全部", "已付款", "已结算", "已退款");
    List<OrderBean> mList;
    OrderAdapter adapter;

    /**
     * nextPage is what loadData asks for, currentPage and countPage come from the last non-empty
     * answer, and lastVisibleItem follows the scrolling; reset returns all four to these start
     * values.
     */
    private int nextPage = 1;
    private int currentPage = 0;
    private int countPage = 0;
    private int lastVisibleItem = 0;

    private int type = 1;
    private String orderState = "";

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
        // The listener is added after the tabs, so building the tabs starts no load; the first
        // page comes from initRecyclerView.
        tabLayout.addOnTabSelectedListener(this);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts over from page 1, keeping the current tab's state.
                reset();
                loadData();
            }
        });

        initRecyclerView();
    }

    private void initial() {
        mContext = this;
        StatusBarCompat.setStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // indexOf gives -1 for null or unknown text, which Math.max raises to 0: "商城订单" is index
        // 2, so type 3, while null gives type 1.
        String action = getIntent().getStringExtra(PARAM_ACTION);
        // An unknown or missing action shows the Taobao orders.
        type = Math.max(0, ACTIONS.indexOf(action)) + 1;
        toolbar.setTitle(ACTIONS.get(type - 1));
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
        adapter = new OrderAdapter(mList, mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onGoTaobao(int position, OrderBean bean) {
                goTaobao(bean);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only when scrolling stops on the last item, the server reported
                // more pages, and no load is running: after page 2 of 3, reaching the end loads
                // page 3, after which currentPage equals countPage and scrolling loads nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && currentPage < countPage
                        && !swipeRefresh.isRefreshing()) {
                    // Setting refreshing before the call makes later scroll events fail the guard
                    // until the callback in loadData clears it.
                    swipeRefresh.setRefreshing(true);
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle check above can compare it with the item
                // count.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // The first page loads here, behind the loading dialog rather than the refresh spinner.
        LoadingDialog.show(mContext);
        loadData();
    }

    /**
     * Opens a Taobao or Tmall order on Taobao (OrderAdapter also lets the status of a VIP order be
     * tapped: that one stays here).
     */
    private void goTaobao(OrderBean bean) {
        // Orders of any other origin are ignored, so tapping them does nothing here.
        if (!"TaoBao".equals(bean.getOrigin()) && !"Tmall".equals(bean.getOrigin())) {
            return;
        }
        Map<String, String> exParams = new HashMap<>();
        // The user's uid goes along as the extra parameter tid.
        exParams.put("tid", User.uid);
        // The order detail page is addressed by the order number.
        AlibcPage page = new AlibcPage("https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + bean.getOrderNumber());
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show(this, page, showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any failure to open the page is reported as Taobao possibly not being installed.
                ToastUtils.showCenter("你可能未安装淘宝");
            }
        });
    }

    private void reset() {
        nextPage = 1;
        countPage = 0;
        currentPage = 0;
        lastVisibleItem = 0;
        // The adapter is told at once, so the old rows disappear before the new answer arrives.
        mList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * true shows the list and false shows the empty text, posted to the main thread.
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
        ParameterFactory params = new ParameterFactory(User.session, "OrderList");
        params.putParam("pageSize", 10);
        // Pages hold 10 orders; the page asked for is nextPage, which is 1 after reset.
        params.putParam("currentPage", nextPage);
        params.putParam("type", type);
        params.putParam("orderstate", orderState);
        Api.getApiService().doPostApp(params.getParamMap()).enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Both loading indicators end on every answer, which also releases the scroll
                // guard.
                swipeRefresh.setRefreshing(false);
                LoadingDialog.dismiss();
                try {
                    if (!response.isSuccessful()) {
                        ToastUtils.showCenter("网络异常，请重试");
                    } else {
                        // A missing body leaves json null; the NullPointerException lands in the
                        // catch below.
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            DataJson data = DataJson.objectFromData(json.getDataJson());
                            // Only a non-empty page moves the paging on: with currentPage 2 and
                            // countPage 5 returned, nextPage becomes 3 and the rows are appended
                            // to the existing ones.
                            if (data.getLength() > 0) {
                                updateUI(true);
                                currentPage = data.getCurrentPage();
                                countPage = data.getCountPage();
                                nextPage = currentPage + 1;
                                mList.addAll(OrderBean.arrayFromData(data.getDataJson()));
                                adapter.notifyDataSetChanged();
                            } else if (data.getCurrentPage() <= 1) {
                                updateUI(false);
                            }
                        } else {
                            ToastUtils.showCenter(json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                    ToastUtils.showCenter("抱歉，出现异常");
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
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
        // Shows the spinner for the new load and, through the scroll listener's check, blocks
        // loading more until the answer comes.
        swipeRefresh.setRefreshing(true);
        reset();
        // Tab 0 is 全部 (""); tabs 1 to 3 are the states "1" to "3".
        orderState = tab.getPosition() == 0 ? "" : String.valueOf(tab.getPosition());
        loadData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
